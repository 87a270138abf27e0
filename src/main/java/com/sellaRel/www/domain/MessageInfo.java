/*
 * Mutable bean for one message, holding text content, creation date, the sender's face and user
 * name as strings, plus a leftMessage flag.
 */
package com.sellaRel.www.domain;

public class MessageInfo {
	private String content;
	private String createDate;
	private String fromUserFace;
	private String userName;
	/**
	 * A primitive boolean, so it reads false until setLeftMessage is called.
	 */
	private boolean leftMessage;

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

	public String getFromUserFace() {
		return fromUserFace;
	}

	public void setFromUserFace(String fromUserFace) {
		this.fromUserFace = fromUserFace;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isLeftMessage() {
		return leftMessage;
	}

	public void setLeftMessage(boolean leftMessage) {
		this.leftMessage = leftMessage;
	}
}
