/*
 * Renders QuesList rows in item_questionlist with the title, the asker's name plus "发问" and the
 * reply count plus "人回复". Inflated rows are reused through a ViewHolder held in the view's tag.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.QuesList;

import java.util.List;

public class QuesAdapter extends SuperAdapter<QuesList> {

	public QuesAdapter(Context context, List<QuesList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookup happen only when no recycled row is given.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_questionlist, null);
			holder = new ViewHolder();
			holder.ques = (TextView) convertView
					.findViewById(R.id.item_question);
			holder.from = (TextView) convertView
					.findViewById(R.id.item_quesFrom);
			holder.num = (TextView) convertView.findViewById(R.id.item_replyNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ques.setText(mList.get(position).getTitle());
		holder.from.setText(mList.get(position).getUserName()+"发问");
		QuesList ques = mList.get(position);
		// The literal string "null" becomes "0人回复", and any other count such as "2" shows as
		// "2人回复". getReplyNum has to be non-null for equals to be called on it.
		if (ques.getReplyNum().equals("null")) {
			holder.num.setText("0人回复");
		}else{
			holder.num.setText(	mList.get(position).getReplyNum()+"人回复");
		}
		return convertView;
	}

	/**
	 * This holder is an inner class, so each holder refers back to its adapter.
	 */
	class ViewHolder {
		TextView ques;
		TextView from;
		TextView num;
	}

}
