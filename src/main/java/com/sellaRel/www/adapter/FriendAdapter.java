/*
 * Shows each friend as a row of name and number. The row is inflated once, and its cached
 * ViewHolder is reused when the list recycles the view.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.FriendInfo;

import java.util.List;

public class FriendAdapter extends SuperAdapter<FriendInfo> {

	public FriendAdapter(Context context, List<FriendInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo friendInfo = mList.get(position);
		// Null entries are skipped, so a recycled row keeps its earlier name and number.
		if(friendInfo != null){
			holder.tvName.setText(friendInfo.getName());
			holder.tvNumber.setText(friendInfo.getNumber());
		}
		return convertView;
	}

	/**
	 * Holds the row's two text views, so they are looked up only when the row is first inflated.
	 */
	static class ViewHolder{
		TextView tvName;
		TextView tvNumber;
	}

}
