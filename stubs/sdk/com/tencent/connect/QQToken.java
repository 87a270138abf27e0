// Stand-in for the QQ connect SDK's token holder: only passed from Tencent.getQQToken() to
// UserInfo's constructor.
package com.tencent.connect;

public class QQToken {
}
