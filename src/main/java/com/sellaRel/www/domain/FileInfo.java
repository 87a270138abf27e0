/*
 * Plain holder pairing a file's id with its path string.
 */
package com.sellaRel.www.domain;

public class FileInfo {
	private String id;
	private String filePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
