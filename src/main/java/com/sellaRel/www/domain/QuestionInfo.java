/*
 * Bean for one question in detail, holding title, description, reply count, and the asking user's
 * name, face, user id and baby id, all as strings with plain getters and setters.
 */
package com.sellaRel.www.domain;

public class QuestionInfo {
	private String title;
	private String description;
	/**
	 * Text rather than a number, the same type as QuesList.replyNum, so it can be copied between
	 * the two without conversion.
	 */
	private String replyNum;
	private String userName;
	private String userFace;
	private String userId;
	/**
	 * Kept apart from userId, and nothing in this class ties the two together.
	 */
	private String babyId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}
}
