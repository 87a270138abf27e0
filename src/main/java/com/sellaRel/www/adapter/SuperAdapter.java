/*
 * Base for the list adapters. It keeps the context, an inflater and the item list by reference,
 * and counts a null list as empty. Images load through the shared Picasso instance, with the
 * default picture as placeholder and on error.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellaRel.www.R;
import com.sellaRel.www.util.PicassoFunctions;

import java.util.List;

public abstract class SuperAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;

	public SuperAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void setCachedImage(ImageView iv, String url) {
		// A null or empty address loads nothing, so the view keeps its current image.
		if (url != null && !url.equals("")) {
			PicassoFunctions.getPicasso(mContext).load(url).placeholder(R.drawable.default_img)
					.error(R.drawable.default_img).into(iv);
		}
	}
}
