package com.sellaRel.www.adapter;

import android.content.Context;

import com.sellaRel.www.domain.BookComment;
import com.sellaRel.www.domain.ReplyList;

import java.util.List;

/** A question's replies: the same rows as a book's comments (ReplyList has BookComment's fields). */
public class ReplyListAdapter extends BookCommentAdapter {

	@SuppressWarnings("unchecked")
	public ReplyListAdapter(List<ReplyList> list, Context context) {
		super(context, (List<BookComment>) (List<? extends BookComment>) list);
	}
}
