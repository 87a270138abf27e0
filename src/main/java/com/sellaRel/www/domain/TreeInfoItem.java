/*
 * Bean pairing a date string with a vocabulary string, both plain text with getters and setters.
 */
package com.sellaRel.www.domain;

public class TreeInfoItem {
	private String date;
	private String vocabulary;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(String vocabulary) {
		this.vocabulary = vocabulary;
	}
}
