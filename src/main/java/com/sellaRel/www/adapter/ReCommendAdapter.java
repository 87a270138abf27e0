/*
 * Shows recommended books as tiles of cover image and title. Each tile is inflated once and
 * rebound from a cached ViewHolder.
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

public class ReCommendAdapter extends SuperAdapter<ReadBook> {

	public ReCommendAdapter(Context context, List<ReadBook> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadBook readBook = mList.get(position);
		if(readBook != null){
			// SuperAdapter's helper skips a null or empty address, so a reused tile then keeps its
			// old cover.
			setCachedImage(holder.ivImage, readBook.getCoverImgUrl());
			holder.tvName.setText(readBook.getName());
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView ivImage;
		TextView tvName;
	}

}
