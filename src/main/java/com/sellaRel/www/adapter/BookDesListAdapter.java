/*
 * Binds each StoryNote to an item_read_method row showing the author's face, a heart icon picked
 * from the note's ccCount, the user name, the content and a horizontal strip of book images from
 * BookImageAdapter. Rows are recycled through a ViewHolder stored in the view's tag, so each
 * branch below resets the widgets it touched for an earlier note. Tapping the face opens
 * OtherAccountActivity for that note's BabyDto. If the author's user id equals the id of
 * Constants.mAccount, only a toast is shown.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.activity.OtherAccountActivity;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.HorizontalListView;
import com.sellaRel.www.widgets.RoundedImageView;

import java.util.List;

public class BookDesListAdapter extends SuperAdapter<StoryNote>{

	public BookDesListAdapter(Context context, List<StoryNote> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available. The layout is then inflated once
		// and its child views are cached in a ViewHolder set as the tag, and later calls take that
		// holder back from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_read_method, null);
			holder = new ViewHolder();
			holder.ivImage = (RoundedImageView) convertView.findViewById(R.id.ivImage);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivLove = (ImageView) convertView.findViewById(R.id.ivLove);
			holder.hlvList = (HorizontalListView) convertView.findViewById(R.id.hlvList);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoryNote storyNote = mList.get(position);
		if (storyNote != null) {
			if (storyNote.getMbBabyDto() != null) {
				ImageLoader.getInstance().displayImage(storyNote.getMbBabyDto().getUserFace(), holder.ivImage);
				// ccCount is parsed as a decimal string. For example, "0" or "-1" gives the gray
				// heart and "3" gives the filled one. A count that is not numeric makes parseInt
				// throw NumberFormatException.
				final int lvCount = Integer.parseInt(storyNote.getCcCount());
				if(lvCount<=0){
					holder.ivLove.setImageResource(R.drawable.more_p_1_gray);
				}else {
					holder.ivLove.setImageResource(R.drawable.more_p_1);
				}
				// The listener captures the final storyNote and is replaced on every bind, so a
				// recycled row always opens the note it currently shows.
				holder.ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Calling equals on userId requires Constants.mAccount and its id to be
						// non-null at tap time. If the ids are equal, the user is told the note is
						// their own instead of being sent to the other-account screen.
						String userId=Constants.mAccount.getId();
						String mUserId=storyNote.getMbBabyDto().getUserId();
					if(userId.equals(mUserId)){
							UIUtil.showToast("亲，这个是自己写的笔记哦");
						}else{	
						Intent intent = new Intent(mContext, OtherAccountActivity.class);
						intent.putExtra("baby", storyNote.getMbBabyDto());
						mContext.startActivity(intent);
						}
					}
				});
			} else {
				// With no BabyDto the row falls back to the default face and gray heart. The click
				// listener is cleared so a recycled row doesn't keep the previous author as its
				// target.
				holder.ivImage.setImageResource(R.drawable.default_img);
				holder.ivLove.setImageResource(R.drawable.more_p_1_gray);
				holder.ivImage.setOnClickListener(null);
			}
			holder.tvTitle.setText(storyNote.getUserName());
			holder.tvContent.setText(storyNote.getContent());
			List<ReadBook> readBooks = storyNote.getReadBooks();
			// A new BookImageAdapter is attached only when the note has at least one book;
			// otherwise a reused row's strip is emptied.
			if(readBooks!=null && readBooks.size()>0){
				holder.hlvList.setAdapter(new BookImageAdapter(mContext, readBooks));
			} else {
				holder.hlvList.setAdapter(null);
			}
			notifyDataSetChanged();
		}
		return convertView;
	}
			
	
	/**
	 * Holds the row's child views so findViewById runs only when a layout is inflated.
	 */
	static class ViewHolder{
		RoundedImageView ivImage;
		TextView tvTitle;
		TextView tvContent;
		ImageView ivLove;
		HorizontalListView hlvList;
	}

}
