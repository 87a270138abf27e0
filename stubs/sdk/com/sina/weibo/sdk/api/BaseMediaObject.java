// Stand-in for the Weibo SDK's shared media base: the fields BookDesActivity fills on a web page
// object; type of the messages' mediaObject.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
}
