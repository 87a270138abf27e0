// Stand-in for the WeChat SDK's response base class: WXEntryActivity switches on errCode against
// ErrCode.ERR_OK.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
