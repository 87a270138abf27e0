/*
 * Lists books with cover, title, author, publisher, price and read count, one inflated row per
 * visible item reused through a tag-held ViewHolder. The text fields are shown exactly as the
 * ReadBook getters return them, with nothing added.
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

public class ReadBookAdapter extends SuperAdapter<ReadBook> {

	public ReadBookAdapter(Context context, List<ReadBook> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_read_book, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tvBrand);
			holder.tvPublish = (TextView) convertView.findViewById(R.id.tvPublish);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadBook readBook = mList.get(position);
		// A null book writes nothing, so a recycled row keeps the previous book's six fields.
		if(readBook != null){
			setCachedImage(holder.ivImage, readBook.getCoverImgUrl());
			holder.tvTitle.setText(readBook.getName());
			holder.tvBrand.setText(readBook.getAuthor());
			holder.tvPublish.setText(readBook.getPublishing());
			holder.tvPrice.setText(readBook.getPrice());
			holder.tvNum.setText(readBook.getReadCount());
		}
		return convertView;
	}

	/**
	 * Holds the six child views found once at inflation.
	 */
	static class ViewHolder{
		ImageView ivImage;
		TextView tvTitle;
		TextView tvBrand;
		TextView tvPublish;
		TextView tvPrice;
		TextView tvNum;
	}

}
