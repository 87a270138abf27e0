/*
 * Vertical LinearLayout that stands for one BookList; its visible title row is inflated only when
 * a click listener is set. setPositionInGroup must be called before setOnClickListener, because
 * the inflated row and its title take that position as their IDs at inflation time.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.BookList;

public class BookListView extends LinearLayout {
	private int positionInGroup;
	private BookList book;
	private Context context;
	private String id;

	public BookListView(Context context, BookList book) {
		super(context);
		this.book = book;
		this.context= context;
		setOrientation(LinearLayout.VERTICAL);
		//获取书单ID信息
		id = book.getId();
	}

	public void setPositionInGroup(int positionInGroup) {
		this.positionInGroup = positionInGroup;
	}

	/**
	 * Leaves book and context unset, so getBookList returns null for views built this way.
	 */
	public BookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Each call inflates and appends another title row, so setting a listener twice shows the
		// title twice.
		setMyOnClickListener(l);
	}

	public void setMyOnClickListener(OnClickListener l){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_booklist, null);
		view.setId(positionInGroup);
		TextView tv = (TextView)view.findViewById(R.id.listitem_title);
		tv.setId(positionInGroup);
		// The listener is attached to the title text, so clicks report the title as the view, with
		// positionInGroup as its ID.
		tv.setOnClickListener(l);
		tv.setText(book.getTitle());
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}

	public int getPositionInGroup() {
		return positionInGroup;
	}

	public BookList getBookList() {
		return book;
	}




}
