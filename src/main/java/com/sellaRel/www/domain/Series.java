/*
 * Bean wrapping a single series name string with a getter and setter.
 */
package com.sellaRel.www.domain;

public class Series {
	private String series;

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}
}
