/*
 * Offers three ways to add a book: phone collection (search), scanning, and manual entry. It
 * receives a NoteWriteInfo under the "note" extra and passes it on to whichever screen the user
 * picks. The listeners set in createView route clicks through onClick, and each case calls one
 * launcher that builds an Intent carrying that same object.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.NoteWriteInfo;

/**
 * 添加书籍首页
 */
public class AddBookActivity extends BaseActivity {
	private LinearLayout llAddBySj;// 手机收集
	private LinearLayout llAddBySm;// 扫描

	private LinearLayout llAddBySd;// 手动添加

	private NoteWriteInfo info;// 阅读笔记

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_add_book);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_add_book);

		// getSerializableExtra returns null when the caller sent no "note" extra; the null is then
		// forwarded unchanged by all three launchers.
		info = (NoteWriteInfo) getIntent().getSerializableExtra("note");
	}

	@Override
	protected void createView() {
		llAddBySj = (LinearLayout) findViewById(R.id.llAddBySj);
		llAddBySm = (LinearLayout) findViewById(R.id.llAddBySm);

		llAddBySd = (LinearLayout) findViewById(R.id.llAddBySd);

		llAddBySj.setOnClickListener(this);
		llAddBySm.setOnClickListener(this);

		llAddBySd.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
	}

	@Override
	protected void otherMethod() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llAddBySj:// 手机收集
			addBySj();
			break;
		case R.id.llAddBySm:// 扫描
			addBySm();
			break;
		case R.id.llAddBySd:// 手动添加
			addBySd();
			break;
		default:
			break;
		}
	}

	private void addBySj() {// 手机收集
		Intent intent = new Intent(this, AddBookBySjActivity.class);
		intent.putExtra("note", info);
		startActivity(intent);
	}

	private void addBySm() {// 扫描
		Intent intent = new Intent(this, MipcaActivityCapture.class);
		// CLEAR_TOP makes an existing scanner instance in the task come forward, with the
		// activities above it removed, instead of a second one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("note", info);
		startActivity(intent);// 启动二维码扫描界面
	}

	private void addBySd() {// 手动添加
		Intent intent = new Intent(this, AddBookBySdActivity.class);
		intent.putExtra("note", info);
		startActivity(intent);
	}
}
