/*
 * Serializable bean pairing a resource's type string with its file path; both start null and
 * change only through the setters.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class NoteResouse implements Serializable {
	private String type;
	private String filePath;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
