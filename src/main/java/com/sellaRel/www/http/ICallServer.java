package com.sellaRel.www.http;

import com.sellaRel.www.FrameApp;

/**
 * Result callback of HttpUtil. The defaults post to FrameApp.bHandler, which closes the progress
 * dialogs and shows the matching text.
 */
public abstract class ICallServer {

	public abstract void callServerSuccess(String json);

	public void callServerFail(String msg) {
		FrameApp.bHandler.obtainMessage(0, msg).sendToTarget();
	}

	protected void callServerNologin() {
		FrameApp.bHandler.sendEmptyMessage(1);
	}

	protected void callServerNetFail() {
		FrameApp.bHandler.sendEmptyMessage(2);
	}

	protected void callServerException(Exception e) {
		FrameApp.bHandler.sendEmptyMessage(3);
	}

	protected void getResultException() {
		FrameApp.bHandler.sendEmptyMessage(4);
	}
}
