/*
 * Shows book covers as single-image rows for the horizontal cover strips. The public constructor
 * uses the default layout, and subclasses such as BookImage60Adapter pass their own.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadBook;

import java.util.List;

public class NotesImageAdapter extends SuperAdapter<ReadBook> {

	/**
	 * Layout inflated for every new row. It must contain an ImageView with id ivImage, which
	 * getView looks up.
	 */
	private final int layout;

	public NotesImageAdapter(Context context, List<ReadBook> list) {
		this(context, list, R.layout.item_imageview);
	}

	protected NotesImageAdapter(Context context, List<ReadBook> list, int layout) {
		super(context, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadBook readBook = mList.get(position);
		if(readBook != null){
			setCachedImage(holder.ivImage, readBook.getCoverImgUrl());
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView ivImage;
	}

}
