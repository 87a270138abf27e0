/*
 * Lists notes as rows of date, author name, text and a horizontal strip of the books they mention.
 * Each bind builds a fresh NotesImageAdapter for the strip, plus a click listener that opens the
 * tapped book's details. Rows are inflated once and rebound through a tag-held ViewHolder.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.activity.BookDesActivity;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.widgets.HorizontalListView;

import java.util.List;

public class StoryNotesAdapter extends SuperAdapter<StoryNote> {

	public StoryNotesAdapter(Context context, List<StoryNote> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_story_note, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.hlvList = (HorizontalListView) convertView.findViewById(R.id.hlvList);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		StoryNote storyNote = mList.get(position);
		if(storyNote != null){
			holder.tvTime.setText(storyNote.getCreateDate());
			holder.tvName.setText(storyNote.getUserName());
			holder.tvContent.setText(storyNote.getContent());
			List<ReadBook> readBooks = storyNote.getReadBooks();
			if(readBooks!=null && readBooks.size()>0){
				// A new adapter on every bind keeps the strip in step with the note now bound to
				// this recycled row.
				holder.hlvList.setAdapter(new NotesImageAdapter(mContext, readBooks));
				holder.hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position belongs to the inner strip and shadows the row's, so the
						// book is read from the strip's own adapter.
						ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
						if(readBook!=null){
							Intent intent = new Intent(mContext, BookDesActivity.class);
							intent.putExtra("book", readBook);
							mContext.startActivity(intent);
						}
					}
				});
			} else {
				// Clearing the adapter stops a recycled row from still showing the previous note's
				// covers. The old click listener stays but has no items to fire on.
				holder.hlvList.setAdapter(null);
			}
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvTime;
		TextView tvName;
		TextView tvContent;
		HorizontalListView hlvList;
	}

}
