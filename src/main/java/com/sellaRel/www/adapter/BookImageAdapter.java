package com.sellaRel.www.adapter;

import android.content.Context;

import com.sellaRel.www.domain.ReadBook;

import java.util.List;

/** The cover strip of a note row in the book detail: the same strip as NotesImageAdapter. */
public class BookImageAdapter extends NotesImageAdapter {

	public BookImageAdapter(Context context, List<ReadBook> list) {
		super(context, list);
	}
}
