/*
 * Lists groups by name in a one-text row. The text view is looked up once per inflated row and
 * kept in the view's tag.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Group;

import java.util.List;

public class GroupAdapter extends SuperAdapter<Group> {

	public GroupAdapter(Context context, List<Group> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Group group = mList.get(position);
		// A null group writes nothing, leaving a reused row's previous name.
		if(group != null){
			holder.tvName.setText(group.getName());
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvName;
	}

}
