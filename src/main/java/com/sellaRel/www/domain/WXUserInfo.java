/*
 * Bean holding a user's unionid and nickname strings, each with a plain getter and setter, and
 * nothing else.
 */
package com.sellaRel.www.domain;

public class WXUserInfo {
	private String unionid;
	private String nickname;

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
