/*
 * Screen whose whole content is one TextView built in code.
 */
package com.sellaRel.www.activity;

import android.widget.TextView;

public class MessageActivity extends BaseActivity{

	@Override
	protected void setLayout() {
		
	}

	@Override
	protected void initObject() {
	}

	@Override
	protected void createView() {
		TextView textview = new TextView(this);
		textview.setText("aaa");
		// setLayout is empty, so this is the only place the content view is set.
		setContentView(textview);
	}

	@Override
	protected void viewAddListener() {
		
	}

	@Override
	protected void otherMethod() {

	}

}
