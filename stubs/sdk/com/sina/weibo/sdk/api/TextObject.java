// Stand-in for the Weibo SDK's text object (BookDesActivity.getTextObj).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
