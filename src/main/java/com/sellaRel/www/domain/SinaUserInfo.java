/*
 * Serializable bean for a Weibo login result. uid and name are readable, while access_token and
 * expires_in have only setters, so no getter exposes them.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class SinaUserInfo implements Serializable {
	private String uid;
	private String name;
	private String access_token;
	private String expires_in;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
