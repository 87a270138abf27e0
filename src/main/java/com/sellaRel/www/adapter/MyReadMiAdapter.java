/*
 * Lists ReadMi entries in item_my_readmi rows. Each row shows a day, a description, a signed value
 * with an income or expense label, and a time header that appears only for entries flagged to show
 * it. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadMi;

import java.util.List;

public class MyReadMiAdapter extends SuperAdapter<ReadMi>{

	public MyReadMiAdapter(Context context, List<ReadMi> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_readmi, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReadMi readMi = mList.get(position);
		if(readMi!=null){
			holder.tvNum.setText(readMi.getDay());
			holder.tvDes.setText(readMi.getDescription());
			// Only operation "200701" gives a "+" sign and the "收入" label. Every other code,
			// including null, gives "-" and "支出", so a value of "30" shows as "-30". Putting the
			// constant first keeps a null operation from throwing.
			if ("200701".equals(readMi.getOperation())) {
				holder.tvCount.setText("+"+readMi.getValue());
				holder.tvState.setText("收入");
			}else{
				holder.tvCount.setText("-"+readMi.getValue());
				holder.tvState.setText("支出");
			}
			// Visibility is set in both branches because a recycled row may have had its header
			// shown or hidden by an earlier entry.
			if(readMi.isShowTime()){
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(readMi.getShowTimeDate());
			}else{
				holder.tvTime.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the five TextViews so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView tvTime;
		TextView tvNum;
		TextView tvDes;
		TextView tvState;
		TextView tvCount;
	}

}
