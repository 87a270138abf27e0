/*
 * Serializable bean for one message, holding its id, the sending baby id, user name and face,
 * content and creation date, all strings. Apart from id and fromBabyId, its fields match
 * MessageInfo's string fields. The two types share no code, and neither is converted to the other
 * here.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class ReadMsg implements Serializable {
	private String id;
	private String fromBabyId;
	private String userName;
	private String fromUserFace;
	private String content;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromBabyId() {
		return fromBabyId;
	}

	public void setFromBabyId(String fromBabyId) {
		this.fromBabyId = fromBabyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFromUserFace() {
		return fromUserFace;
	}

	public void setFromUserFace(String fromUserFace) {
		this.fromUserFace = fromUserFace;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
