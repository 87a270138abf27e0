// Stand-in for the WeChat SDK's shared message: wraps the text or web page object and carries the
// title and description MMUtils/MMUtils1 set.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
