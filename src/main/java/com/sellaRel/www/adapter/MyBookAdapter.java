/*
 * Shows the user's books as rows of cover, title, author and publisher, with an optional date line
 * above each. Rows are inflated once with their views cached in a tag-held holder, and the cover
 * loads through SuperAdapter's image helper.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadBook;

import java.util.List;

public class MyBookAdapter extends SuperAdapter<ReadBook> {

	public MyBookAdapter(Context context, List<ReadBook> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_book, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tvBrand);
			holder.tvPublish = (TextView) convertView.findViewById(R.id.tvPublish);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadBook readBook = mList.get(position);
		if(readBook != null){
			// A null or empty cover address loads nothing, leaving a reused row's old image.
			setCachedImage(holder.ivImage, readBook.getCoverImgUrl());
			holder.tvTitle.setText(readBook.getName());
			holder.tvBrand.setText(readBook.getAuthor());
			holder.tvPublish.setText(readBook.getPublishing());
			// Visibility is set on both branches because rows are reused. Otherwise a row that
			// once showed a date would keep it when bound to a book whose isShowTime is false.
			if(readBook.isShowTime()){
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(readBook.getShowTimeDate());
			}else{
				holder.tvTime.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvTime;
		ImageView ivImage;
		TextView tvTitle;
		TextView tvBrand;
		TextView tvPublish;
	}

}
