/*
 * Shows one contact's name and number, taken from the serializable "data" extra that the invite
 * list passes in. Tapping the number starts an SMS to that number with empty body text.
 */
package com.sellaRel.www.activity;

import android.view.View;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.FriendInfo;
import com.sellaRel.www.util.MobileUtil;

public class FriendDesActivity extends BaseActivity {

	private TextView tvName, tvNum;
	private FriendInfo friendInfo;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_friend_des);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_fri_des);
		// This is null if the screen starts without the extra; createView and onClick both check
		// for that before reading it.
		friendInfo = (FriendInfo) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void createView() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvNum.setOnClickListener(this);
		if (friendInfo != null) {
			tvName.setText(friendInfo.getName());
			tvNum.setText(friendInfo.getNumber());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvNum:
				if (friendInfo != null){
					MobileUtil.sendSms(this, friendInfo.getNumber(), "");
				}
				break;
		}
	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	protected void otherMethod() {

	}

}
