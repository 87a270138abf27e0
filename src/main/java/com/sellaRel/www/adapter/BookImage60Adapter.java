package com.sellaRel.www.adapter;

import android.content.Context;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadBook;

import java.util.List;

/** The note detail's cover strip: NotesImageAdapter's rows with the larger 60dp covers. */
public class BookImage60Adapter extends NotesImageAdapter {

	public BookImage60Adapter(Context context, List<ReadBook> list) {
		super(context, list, R.layout.item_imageview60);
	}
}
