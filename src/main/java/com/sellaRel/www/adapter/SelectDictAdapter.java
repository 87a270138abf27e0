/*
 * Lists dictionary entries by item name in a one-text row. The entry's id is not shown but stays
 * on the Dict object, reachable through getItem.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Dict;

import java.util.List;

public class SelectDictAdapter extends SuperAdapter<Dict> {

	public SelectDictAdapter(Context context, List<Dict> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Dict dict = mList.get(position);
		// A null entry writes nothing, leaving a reused row's old name.
		if(dict != null){
			holder.tvName.setText(dict.getDictItemName());
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvName;
	}

}
