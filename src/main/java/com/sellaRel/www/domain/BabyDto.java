/*
 * Holds one child's profile as strings. It is Serializable so it can be passed in an Intent extra.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class BabyDto implements Serializable {
	private String id;
	private String name;
	private String birthday;
	private String gender;// "100201" 男, "100202" 女
	private String userFace;
	private String userId;
	private String readTime;// 分钟
	private String bookNum;
	private String vocabularyNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		// Maps the stored code to a label: only "100201" gives 男, and every other value, null
		// included, gives 女. getGenderCode returns the raw code instead.
		return "100201".equals(gender) ? "男" : "女";
	}

	public String getGenderCode() {
		return gender;
	}

	/**
	 * Takes the raw code, not the label that getGender returns.
	 */
	public void setGender(String gender) {
		this.gender = gender;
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

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public String getVocabularyNum() {
		return vocabularyNum;
	}

	public void setVocabularyNum(String vocabularyNum) {
		this.vocabularyNum = vocabularyNum;
	}
}
