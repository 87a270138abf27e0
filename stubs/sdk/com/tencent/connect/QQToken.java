// Stand-in for the QQ connect SDK's token holder: the openid that Tencent.getQQToken() hands to
// UserInfo.
package com.tencent.connect;

public class QQToken {
	private final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
