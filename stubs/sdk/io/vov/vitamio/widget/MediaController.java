// Stand-in for Vitamio's playback controls view: an empty FrameLayout given to VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public MediaController(Context context) {
		super(context);
	}
}
