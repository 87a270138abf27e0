/*
 * Binds book comments to rows showing the commenter's face image, name, date and text, and
 * ReplyListAdapter reuses these rows for replies. Each row is inflated once, its child views are
 * cached in a tag-held ViewHolder, and recycled rows are refilled for their new position.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.BookComment;

import java.util.List;

public class BookCommentAdapter extends SuperAdapter<BookComment> {

	public BookCommentAdapter(Context context, List<BookComment> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_book_comment, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BookComment bookComment = mList.get(position);
		// Fields are written only for a non-null entry, so a null entry leaves a recycled row's
		// earlier contents in place.
		if(bookComment != null){
			setCachedImage(holder.ivImage, bookComment.getUserFace());
			holder.tvName.setText(bookComment.getUserName());
			holder.tvTime.setText(bookComment.getCreateDate());
			holder.tvContent.setText(bookComment.getContent());
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

}
