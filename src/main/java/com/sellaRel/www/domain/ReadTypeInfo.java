/*
 * A serializable pair holding a read-type code and its display string.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class ReadTypeInfo implements Serializable{
	private String readType;
	private String readTypeStr;
	public String getReadType() {
		return readType;
	}
	public void setReadType(String readType) {
		this.readType = readType;
	}
	public String getReadTypeStr() {
		return readTypeStr;
	}
	public void setReadTypeStr(String readTypeStr) {
		this.readTypeStr = readTypeStr;
	}
	
}
