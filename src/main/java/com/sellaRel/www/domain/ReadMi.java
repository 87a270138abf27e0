/*
 * Bean for one day's entry, holding day, description, operation, value, a show date and a list
 * field as strings, plus a boolean showTime flag.
 */
package com.sellaRel.www.domain;

public class ReadMi {
	private String day;
	private String description;
	private String operation;
	private String value;
	private String showTimeDate;
	/**
	 * A single String, not a collection, so any list inside it stays encoded text until a caller
	 * parses it.
	 */
	private String readRiceList;
	/**
	 * Defaults to false until setShowTime runs.
	 */
	private boolean showTime;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getShowTimeDate() {
		return showTimeDate;
	}

	public void setShowTimeDate(String showTimeDate) {
		this.showTimeDate = showTimeDate;
	}

	public String getReadRiceList() {
		return readRiceList;
	}

	public void setReadRiceList(String readRiceList) {
		this.readRiceList = readRiceList;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
