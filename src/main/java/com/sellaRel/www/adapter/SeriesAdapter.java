/*
 * Lists series by their getSeries text in a single-text row. The row is inflated once and rebound
 * through the cached holder on reuse.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Series;

import java.util.List;

public class SeriesAdapter extends SuperAdapter<Series> {

	public SeriesAdapter(Context context, List<Series> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_series, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Series series = mList.get(position);
		// Null entries leave a recycled row's previous text.
		if(series != null){
			holder.tvName.setText(series.getSeries());
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvName;
	}

}
