/*
 * Shows each BookTag's title in the single TextView of an item_booktag row, reusing inflated rows
 * through a ViewHolder kept in the view's tag.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.BookTag;

import java.util.List;

public class BookTagAdapter extends SuperAdapter<BookTag>{

	public BookTagAdapter(Context context, List<BookTag> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the TextView only when no recycled row is passed in.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_booktag, null);
			holder = new ViewHolder();
			holder.tvTagName = (TextView) convertView.findViewById(R.id.tvTagName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BookTag bookTag = mList.get(position);
		// A null tag skips the setText call, so a recycled row keeps the title it showed before.
		if(bookTag != null){
			holder.tvTagName.setText(bookTag.getTitle());
		}
		return convertView;
	}
			
	
	/**
	 * Holds the one TextView so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView tvTagName;
	}

}
