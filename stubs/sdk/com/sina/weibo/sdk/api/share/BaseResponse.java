// Stand-in for the Weibo SDK's share response: the errCode and errMsg BookDesActivity reads.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
