/*
 * Shows a layout with a single confirm button, and tapping it closes the screen; every click still
 * goes through the base class handler first.
 */
package com.sellaRel.www.activity;

import android.view.View;
import android.widget.Button;

import com.sellaRel.www.R;

public class FloatActivity extends BaseActivity {

	/**
	 * 确认
	 */
	private Button bt_confirm;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_float);
	}

	@Override
	protected void initObject() {

	}

	@Override
	protected void createView() {

		bt_confirm = (Button)findViewById(R.id.bt_confirm);
		// Registering the activity itself sends taps on the button to onClick below.
		bt_confirm.setOnClickListener(this);

	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	protected void otherMethod() {

	}

	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_confirm:
				confirm();
				break;
		}
	}

	private void confirm(){

		finish();

	}
}
