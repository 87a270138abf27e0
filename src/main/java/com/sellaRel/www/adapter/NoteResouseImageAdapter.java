/*
 * Shows a note's attached files as tiles, choosing for each file by its type code between a
 * picture loaded from its path and an audio tile.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.NoteResouse;

import java.util.List;

public class NoteResouseImageAdapter extends SuperAdapter<NoteResouse> {

	public NoteResouseImageAdapter(Context context, List<NoteResouse> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_image, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvAudio = (TextView) convertView.findViewById(R.id.tvAudio);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NoteResouse noteResouse = mList.get(position);
		if(noteResouse != null){
			// "210503" is an audio file: its tile shows a label instead of a picture.
			if ("210503".equals(noteResouse.getType())) {
				// The default image is set explicitly so that a recycled tile which showed a
				// picture does not keep it.
				holder.ivImage.setImageResource(R.drawable.default_img);
				holder.tvAudio.setVisibility(View.VISIBLE);
			} else {
				setCachedImage(holder.ivImage, noteResouse.getFilePath());
				// The label is hidden here for the same reason: a tile reused from an audio file
				// would otherwise still show it.
				holder.tvAudio.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView ivImage;
		TextView tvAudio;
	}

}
