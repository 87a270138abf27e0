/*
 * One-image introduction screen: tapping the image opens ReadMainActivity and closes this screen.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.sellaRel.www.R;

public class IntroductionActivity extends BaseActivity {

	ImageView intor;
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_introduction);
	}

	@Override
	protected void initObject() {
	
	}

	@Override
	protected void createView() {
		intor = (ImageView) findViewById(R.id.introduction);
		intor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(IntroductionActivity.this, ReadMainActivity.class);
				startActivity(intent);
				// Finishing here keeps the introduction out of the back stack, so Back from the
				// main screen does not return to it.
				finish();
			
			}
		});
		
	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	protected void otherMethod() {
	
	}

}
