// Stand-in for the QQ connect SDK's error value: LoginActivity reads errorDetail only.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
