/*
 * Lists reading types by their display text from getReadTypeStr in a one-text row. That text view
 * is cached in each row's tag when the row is first inflated.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadTypeInfo;

import java.util.List;

public class ReadTypeAdapter extends SuperAdapter<ReadTypeInfo> {

	public ReadTypeAdapter(Context context, List<ReadTypeInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_readtype, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadTypeInfo readTypeInfo = mList.get(position);
		// Null entries are skipped, leaving a reused row's old label.
		if(readTypeInfo != null){
			holder.tvName.setText(readTypeInfo.getReadTypeStr());
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvName;
	}

}
