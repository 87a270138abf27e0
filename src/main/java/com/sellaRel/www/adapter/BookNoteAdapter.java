/*
 * Fills item_book_note rows with a StoryNote's author face, user name and content, reusing
 * inflated rows through a ViewHolder kept in the view's tag. tvNoteDes, ivMsg and ivLove are
 * looked up and cached but never set here, so they show whatever the layout defines.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.widgets.RoundedImageView;

import java.util.List;

public class BookNoteAdapter extends SuperAdapter<StoryNote>{

	public BookNoteAdapter(Context context, List<StoryNote> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child views only when no recycled row is handed in; otherwise
		// the holder comes back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_book_note, null);
			holder = new ViewHolder();
			holder.ivImage = (RoundedImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvNoteDes = (TextView) convertView.findViewById(R.id.tvNoteDes);
			holder.ivMsg = (ImageView) convertView.findViewById(R.id.ivMsg);
			holder.ivLove = (ImageView) convertView.findViewById(R.id.ivLove);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoryNote storyNote = mList.get(position);
		// A null entry skips binding, so a recycled row keeps the face, name and content of the
		// note it showed before.
		if(storyNote != null){
			BabyDto bDto = storyNote.getMbBabyDto();
			// A note without a BabyDto still shows its name and content, with the default face.
			if (bDto != null) {
				ImageLoader.getInstance().displayImage(bDto.getUserFace(), holder.ivImage);
			} else {
				// The fallback image is needed because a recycled row would otherwise keep the
				// previous author's face.
				holder.ivImage.setImageResource(R.drawable.default_img);
			}
			holder.tvName.setText(storyNote.getUserName());
			holder.tvContent.setText(storyNote.getContent());
		}
		return convertView;
	}
			
	
	/**
	 * Caches the row's child views so later binds avoid findViewById.
	 */
	static class ViewHolder{
		RoundedImageView ivImage;
		TextView tvName;
		TextView tvContent;
		TextView tvNoteDes;
		ImageView ivMsg;
		ImageView ivLove;
	}

}
