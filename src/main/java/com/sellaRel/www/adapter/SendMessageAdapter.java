/*
 * Builds one chat message row per MessageInfo, picking a left or right layout from isLeftMessage.
 * It fills in the sender's face, send time, name and content. convertView is ignored, so every
 * call inflates a fresh view with a new ViewHolder. This keeps a row from coming back in the other
 * side's layout.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.MessageInfo;

import java.util.List;

public class SendMessageAdapter extends SuperAdapter<MessageInfo> {

	public SendMessageAdapter(Context context, List<MessageInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo messageInfo = mList.get(position);
		View view = null;
		// The layout choice is made on every call because the two sides use different layouts that
		// a single recycled view could not serve.
		if (messageInfo.isLeftMessage()) {
			view = mInflater.inflate(R.layout.item_send_msg_l, null);
		}else{
			view = mInflater.inflate(R.layout.item_send_msg_r, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
		holder.tvSendTime = (TextView) view.findViewById(R.id.tvSendTime);
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		if(messageInfo != null){
			// The face value is handed to setCachedImage from SuperAdapter instead of being passed
			// straight to ImageLoader.
			setCachedImage(holder.ivImage, messageInfo.getFromUserFace());
			holder.tvSendTime.setText(messageInfo.getCreateDate());
			holder.tvName.setText(messageInfo.getUserName());
			holder.tvMessage.setText(messageInfo.getContent());
		}
		return view;
	}
	
	/**
	 * Groups the views looked up for one message row. A new holder is built on every call and
	 * never stored as a tag.
	 */
	static class ViewHolder{
		ImageView ivImage;
		TextView tvSendTime;
		TextView tvName;
		TextView tvMessage;
	}

}
