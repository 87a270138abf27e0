/*
 * LinearLayout that appends a batch of views, giving each an ID equal to its array position.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MoreBookLinearLayout extends LinearLayout {
	private View parentView;
	public MoreBookLinearLayout(Context context) {
		super(context);
	}
	
	public MoreBookLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public void addMyView(View[] view){
		// IDs restart at 0 on every call, so repeated calls give duplicate IDs.
		int i=0;
		for (View v : view) {
			v.setId(i);
			i++;
			addView(v);
		}
	}
}
