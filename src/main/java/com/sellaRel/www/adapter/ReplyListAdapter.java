package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReplyList;

import java.util.List;

public class ReplyListAdapter extends SuperAdapter<ReplyList> {

	public ReplyListAdapter(List<ReplyList> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_reply, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyList replyList = mList.get(position);
		if(replyList != null){
			setCachedImage(holder.ivImage, replyList.getUserFace());
			holder.tvName.setText(replyList.getUserName());
			holder.tvTime.setText(replyList.getCreateDate());
			holder.tvContent.setText(replyList.getContent());
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

}
