/*
 * Lists messages as rows of sender face, name, date and text, reusing inflated rows through a
 * tag-held ViewHolder.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadMsg;

import java.util.List;

public class MyMessageAdapter extends SuperAdapter<ReadMsg> {

	public MyMessageAdapter(Context context, List<ReadMsg> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_msg, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ReadMsg readMsg = mList.get(position);
		if(readMsg != null){
			// The image comes from getFromUserFace while the name comes from getUserName. An empty
			// face address keeps whatever image the reused row last showed.
			setCachedImage(holder.ivImage, readMsg.getFromUserFace());
			holder.tvName.setText(readMsg.getUserName());
			holder.tvTime.setText(readMsg.getCreateDate());
			holder.tvContent.setText(readMsg.getContent());
		}
		return convertView;
	}

	/**
	 * Caches the four child views found at inflation, so rebinding a recycled row needs no
	 * lookups.
	 */
	static class ViewHolder{
		ImageView ivImage;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

}
