// Stand-in for the WeChat SDK's web page content object (MMUtils1.share).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
