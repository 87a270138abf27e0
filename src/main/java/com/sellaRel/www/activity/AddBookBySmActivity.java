/*
 * Shows the add-book screen with three clickable rows, and onClick sends each row's click to its
 * own private handler method. The rows are found in createView, and this activity is registered as
 * their click listener there.
 */
package com.sellaRel.www.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.sellaRel.www.R;

public class AddBookBySmActivity extends BaseActivity{
	private LinearLayout llAddBySj,llAddBySm,llAddBySd;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_add_book);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_add_book);
	}

	@Override
	protected void createView() {
		llAddBySj =(LinearLayout) findViewById(R.id.llAddBySj);
		llAddBySm =(LinearLayout) findViewById(R.id.llAddBySm);
		llAddBySd =(LinearLayout) findViewById(R.id.llAddBySd);
		
		// The activity itself is the listener, so these clicks arrive in the onClick below next to
		// the title-bar clicks set up by BaseActivity.
		llAddBySj.setOnClickListener(this);
		llAddBySm.setOnClickListener(this);
		llAddBySd.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
		
	}

	@Override
	public void onClick(View v) {
		// The super call must come first so the back area and the right title button keep working;
		// the switch only handles the three row ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llAddBySj:
			addBySj();
			break;
		case R.id.llAddBySm:
			addBySm();
			break;
		case R.id.llAddBySd:
			addBySd();
			break;
		default:
			break;
		}
	}

	private void addBySj(){
		
	}

	private void addBySm(){
		
	}
	private void addBySd(){
		
	}
	
	@Override
	protected void otherMethod() {
		
	}

}
