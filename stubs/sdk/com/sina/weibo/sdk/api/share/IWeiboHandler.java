// Stand-in for the Weibo SDK's handler interfaces: Response, as BookDesActivity and
// NoteDesActivity implement it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
