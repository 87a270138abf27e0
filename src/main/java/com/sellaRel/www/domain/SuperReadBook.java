/*
 * Bean for a date and the books listed under it; readBookDTOs is a string, so that list stays
 * encoded text.
 */
package com.sellaRel.www.domain;

public class SuperReadBook {
	private String date;
	private String readBookDTOs;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getReadBookDTOs() {
		return readBookDTOs;
	}

	public void setReadBookDTOs(String readBookDTOs) {
		this.readBookDTOs = readBookDTOs;
	}
}
