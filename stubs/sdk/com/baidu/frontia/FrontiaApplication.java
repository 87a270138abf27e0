// Stand-in for the Baidu Frontia SDK's application base class: FrameApp extends it and only
// calls super.onCreate().
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
