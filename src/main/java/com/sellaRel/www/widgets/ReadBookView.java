/*
 * Builds a vertical list of book rows: each addMyView call inflates one row layout, fills its
 * cover image and text fields from a ReadBook, and appends it as a full-width child. Context and
 * the Picasso instance are set only by the constructor taking an id, and addMyView and
 * setCachedImage both use them.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.util.PicassoFunctions;
import com.squareup.picasso.Picasso;

public class ReadBookView extends LinearLayout {
	private Picasso picasso;
	private Context context;

	public ReadBookView(Context context, String id) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// The id must be a decimal integer string, e.g. "12" gives view id 12; anything else makes
		// Integer.parseInt throw NumberFormatException.
		setId(Integer.parseInt(id));
		picasso = PicassoFunctions.getPicasso(context);
	}

	public ReadBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMyView(ReadBook readBook) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_read_book, null);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvBrand = (TextView) view.findViewById(R.id.tvBrand);
		TextView tvPublish = (TextView) view.findViewById(R.id.tvPublish);
		TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
		// A null readBook still adds a row, showing only what the layout itself contains.
		if (readBook != null) {
			setCachedImage(ivImage, readBook.getCoverImgUrl());
			tvTitle.setText(readBook.getName());
			tvBrand.setText(readBook.getAuthor());
			tvPublish.setText(readBook.getPublishing());
			tvPrice.setText(readBook.getPrice());
			tvNum.setText(readBook.getReadCount());
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected final void setCachedImage(ImageView iv, String url) {
		// Null or empty URLs skip loading, so the ImageView keeps whatever the layout gives it.
		if (url != null && !url.equals(""))
			this.setCachedImage(iv, url, 0);
	}

	protected final void setCachedImage(ImageView iv, String url, int failedId) {
		// The same default image shows while loading and replaces the cover if loading fails.
		picasso.load(url).placeholder(R.drawable.default_img)
				.error(R.drawable.default_img).into(iv);
	}
}
