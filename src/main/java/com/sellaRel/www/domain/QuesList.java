/*
 * Bean for one entry of a question list, holding id, title, the asker's user name and the reply
 * count, all strings.
 */
package com.sellaRel.www.domain;

public class QuesList {
	private String id;
	private String title;
	private String userName;
	/**
	 * Held as text, so any arithmetic on the count must parse it first.
	 */
	private String replyNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
}
