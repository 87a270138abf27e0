/*
 * Carries a list of question types. It can only be built with that list, which is stored as given
 * and returned directly.
 */
package com.sellaRel.www.domain;

import java.util.List;

/**
 * 提问题的请求类
 *
 */
public class QuestionList {
	private List<QuestionType> type;

	public List<QuestionType> getType() {
		return type;
	}

	public void setType(List<QuestionType> type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "QuestionList [type=" + type + "]";
	}

	/**
	 * The list is kept by reference, so later changes to it show through getType.
	 */
	public QuestionList(List<QuestionType> type) {
		super();
		this.type = type;
	}

};
