/*
 * Binds StoryNote items to item_book_love_note rows showing the author's face or a default image,
 * the user name, the content and a horizontal strip of the note's ReadBooks drawn by
 * NotesImageAdapter. Tapping a book in the strip starts BookDesActivity with that ReadBook as the
 * "book" extra. Rows are recycled through a ViewHolder held in the view's tag, so image, adapter
 * and listener are set again on each bind.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.activity.BookDesActivity;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.widgets.HorizontalListView;
import com.sellaRel.www.widgets.RoundedImageView;

import java.util.List;

public class BookNoteLoveAdapter extends SuperAdapter<StoryNote> {

	public BookNoteLoveAdapter(Context context, List<StoryNote> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the layout and caches its children only when there is no recycled row to reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_book_love_note, null);
			holder = new ViewHolder();
			holder.ivImage = (RoundedImageView) convertView.findViewById(R.id.ivImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvNoteDes = (TextView) convertView.findViewById(R.id.tvNoteDes);
			holder.ivMsg = (ImageView) convertView.findViewById(R.id.ivMsg);
			holder.ivLove = (ImageView) convertView.findViewById(R.id.ivLove);
			holder.hlvList = (HorizontalListView) convertView.findViewById(R.id.hlvList);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoryNote storyNote = mList.get(position);
		if(storyNote != null){
			// A missing BabyDto gives default_img so a recycled row doesn't show another author's
			// face.
			BabyDto bDto = storyNote.getMbBabyDto();
			if (bDto != null) {
				ImageLoader.getInstance().displayImage(bDto.getUserFace(), holder.ivImage);
			} else {
				holder.ivImage.setImageResource(R.drawable.default_img);
			}
			holder.tvName.setText(storyNote.getUserName());
			holder.tvContent.setText(storyNote.getContent());
			List<ReadBook> readBooks = storyNote.getReadBooks();
			// The strip's adapter and click listener are set only when the note has at least one
			// book; otherwise a reused row's strip is emptied.
			if(readBooks!=null && readBooks.size()>0){
				holder.hlvList.setAdapter(new NotesImageAdapter(mContext, readBooks));
				// The tapped item is read from the strip's own adapter through getItemAtPosition,
				// so it is whatever NotesImageAdapter returns for that index. The position
				// parameter here is the strip's and shadows getView's row position.
				holder.hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ReadBook bookDetail = (ReadBook) parent.getItemAtPosition(position);
						// A null item from the strip starts nothing.
						if(bookDetail!=null){
							Intent intent = new Intent(mContext, BookDesActivity.class);
							intent.putExtra("book", bookDetail);
							mContext.startActivity(intent);
						}
					}
				});
			} else {
				// Clearing the adapter empties the strip, so a reused row shows no books from an
				// earlier note and has no items to click.
				holder.hlvList.setAdapter(null);
			}
		}
		return convertView;
	}
			
	
	/**
	 * Caches the row's child views, including the book strip, so findViewById runs only on
	 * inflation.
	 */
	static class ViewHolder{
		RoundedImageView ivImage;
		TextView tvName;
		TextView tvContent;
		TextView tvNoteDes;
		ImageView ivMsg;
		ImageView ivLove;
		HorizontalListView hlvList;
	}

}
