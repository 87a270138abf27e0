/*
 * Holds one dictionary item. SelectDictAdapter shows dictItemName, and dictItemId is not shown.
 */
package com.sellaRel.www.domain;

public class Dict {
	private String dictItemId;
	private String dictItemName;

	public String getDictItemId() {
		return dictItemId;
	}

	public void setDictItemId(String dictItemId) {
		this.dictItemId = dictItemId;
	}

	public String getDictItemName() {
		return dictItemName;
	}

	public void setDictItemName(String dictItemName) {
		this.dictItemName = dictItemName;
	}
}
