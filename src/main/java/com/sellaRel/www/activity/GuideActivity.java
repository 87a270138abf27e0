/*
 * Steps through the guide's flipper pages with one button. On the last page, the same button
 * records that the guide was seen and moves on to login.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.sellaRel.www.R;
import com.sellaRel.www.cache.SharePCach;

/**
 * First-run guide: a few pages, then "first" is saved so the splash skips it, and login opens.
 */
public class GuideActivity extends BaseActivity {
	private ViewFlipper vfGuide;
	private Button btnStart;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initObject() {
	}

	@Override
	protected void createView() {
		vfGuide = (ViewFlipper) findViewById(R.id.vfGuide);
		btnStart = (Button) findViewById(R.id.btnStart);
	}

	@Override
	protected void viewAddListener() {
		btnStart.setOnClickListener(this);
	}

	@Override
	protected void otherMethod() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnStart) {
			// Each page before the last advances. With three pages, the first two taps show
			// indices 1 and 2 and relabel the button on reaching 2, and the third tap leaves. With
			// a one-page flipper, the very first tap leaves.
			if (vfGuide.getDisplayedChild() < vfGuide.getChildCount() - 1) {
				vfGuide.showNext();
				if (vfGuide.getDisplayedChild() == vfGuide.getChildCount() - 1) {
					btnStart.setText("开始使用");
				}
			} else {
				SharePCach.saveBooleanCach("first", true);
				startActivity(new Intent(this, LoginActivity.class));
				// Finishing keeps the guide off the back stack, so Back from login does not return
				// here.
				finish();
			}
		}
	}
}
