/*
 * Plain holder for one comment. BookCommentAdapter shows its face image, name, date and content in
 * each row, and ReplyListAdapter shows replies through the same rows.
 */
package com.sellaRel.www.domain;

public class BookComment {
	private String id;
	private String content;
	private String userName;
	/**
	 * Image address for the row; null or empty leaves the row's image unchanged.
	 */
	private String userFace;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
