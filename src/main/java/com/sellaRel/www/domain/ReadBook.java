/*
 * Serializable bean for a book in the reading catalogue, holding descriptive strings plus two
 * display fields. Most fields pass straight through their getters and setters. isClickRead is the
 * exception: it turns a stored code into a boolean.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class ReadBook implements Serializable {
	private String id;
	private String name;
	private String author;
	private String series;
	private String publishing;
	private String vocabulary;
	/**
	 * price, readCount and vocabulary are all text, so sorting or summing them needs parsing
	 * first.
	 */
	private String price;
	private String readCount;
	private String coverImgUrl;
	private String introduction;// HTML
	private String isbn;
	private String markNames;// 如 ["ab","cd"]
	private String isClickRead;// "100101" 点读
	/**
	 * A primitive flag that defaults to false; nothing in the class links it to showTimeDate, so
	 * each must be set on its own.
	 */
	private boolean showTime;
	private String showTimeDate;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getPublishing() {
		return publishing;
	}

	public void setPublishing(String publishing) {
		this.publishing = publishing;
	}

	public String getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(String vocabulary) {
		this.vocabulary = vocabulary;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getMarkNames() {
		return markNames;
	}

	public void setMarkNames(String markNames) {
		this.markNames = markNames;
	}

	/**
	 * The constant is compared first, so a null code gives false instead of throwing. The code
	 * "100101" gives true, while "100100" or "" gives false.
	 */
	public boolean isClickRead() {
		return "100101".equals(isClickRead);
	}

	/**
	 * Takes the raw code, but the getter returns only the boolean, so the stored string cannot be
	 * read back out.
	 */
	public void setIsClickRead(String isClickRead) {
		this.isClickRead = isClickRead;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public String getShowTimeDate() {
		return showTimeDate;
	}

	public void setShowTimeDate(String showTimeDate) {
		this.showTimeDate = showTimeDate;
	}
}
