/*
 * Shows plain String entries, one per item_booktag2 row, reusing inflated rows through a
 * ViewHolder kept in the view's tag.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;

import java.util.List;

public class BookTagAdapter3 extends SuperAdapter<String>{

	public BookTagAdapter3(Context context, List<String> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the TextView only when there is no recycled row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_booktag2, null);
			holder = new ViewHolder();
			holder.tvTagName = (TextView) convertView.findViewById(R.id.tvTagName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String bookTag = mList.get(position);
		// A null entry leaves a reused row's earlier text in place.
		if(bookTag != null){
			// Because toString on a String returns that same string, the entry is shown exactly as
			// stored.
			holder.tvTagName.setText(bookTag.toString());
		}
		return convertView;
	}
			
	
	static class ViewHolder{
		TextView tvTagName;
	}

}
