/*
 * Shows a fixed screen from activity_readmi_role with its title taken from a string resource; the
 * other BaseActivity hooks do nothing.
 */
package com.sellaRel.www.activity;

import com.sellaRel.www.R;

public class ReadMiRoleActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_readmi_role);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_readmi_role);
	}

	@Override
	protected void createView() {

	}

	@Override
	protected void viewAddListener() {
	}

	@Override
	protected void otherMethod() {
	}
}
