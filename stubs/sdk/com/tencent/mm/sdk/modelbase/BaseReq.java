// Stand-in for the WeChat SDK's request base class: the transaction field MMUtils sets.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
