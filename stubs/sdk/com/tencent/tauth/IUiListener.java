// Stand-in for the QQ connect SDK's callback interface, with the three methods LoginActivity's
// listeners implement.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
