// Stand-in for the Weibo SDK's multi-object share message (only mediaObject is used).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
}
