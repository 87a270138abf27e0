// Stand-in for the Weibo SDK's web page object (BookDesActivity.getWebpageObj).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
