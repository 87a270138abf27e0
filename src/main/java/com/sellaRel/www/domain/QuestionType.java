/*
 * Bean for one category of questions, holding its id, title and question count as strings.
 */
package com.sellaRel.www.domain;

public class QuestionType {
	private String id;
	private String title;
	/**
	 * Text, not an int, so callers must parse it before comparing or summing.
	 */
	private String questionNum;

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

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}
}
