/*
 * Holds reading statistics. Every count and total is a string, so callers must parse them before
 * comparing or adding. A list of TreeInfoItem entries sits alongside these values, and nothing
 * here computes or checks the totals against it.
 */
package com.sellaRel.www.domain;

import java.util.List;

public class TreeInfo {
	private String readTime;// 阅读时长
	private String vocabularyNum;// 引申词了解词数
	private String totalVocabulary;// 话题词了解词数
	private String bookNum;// 阅读故事书数量
	private String totalMinute;// 累计分钟
	private String totalBook;// 累计本
	/**
	 * Despite its name, this field is a single string value, not a list.
	 */
	private String vocabularyList;// 累计词总数
	/**
	 * Null until setTreeInfoItems is called. The getter returns this same list, so changes made by
	 * callers affect this object.
	 */
	private List<TreeInfoItem> treeInfoItems;

	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getVocabularyNum() {
		return vocabularyNum;
	}

	public void setVocabularyNum(String vocabularyNum) {
		this.vocabularyNum = vocabularyNum;
	}

	public String getTotalMinute() {
		return totalMinute;
	}

	public void setTotalMinute(String totalMinute) {
		this.totalMinute = totalMinute;
	}

	public String getTotalBook() {
		return totalBook;
	}

	public void setTotalBook(String totalBook) {
		this.totalBook = totalBook;
	}

	public String getTotalVocabulary() {
		return totalVocabulary;
	}

	public void setTotalVocabulary(String totalVocabulary) {
		this.totalVocabulary = totalVocabulary;
	}

	public String getVocabularyList() {
		return vocabularyList;
	}

	public void setVocabularyList(String vocabularyList) {
		this.vocabularyList = vocabularyList;
	}

	public List<TreeInfoItem> getTreeInfoItems() {
		return treeInfoItems;
	}

	public void setTreeInfoItems(List<TreeInfoItem> treeInfoItems) {
		this.treeInfoItems = treeInfoItems;
	}

}
