/*
 * Runs one Robolectric pass. It starts AppServer, resolves the launcher activity through the
 * package manager, and then follows the chain of activities. Each activity is built and set up,
 * given time for its threads and posted work, and replaced by the activity it started. The last
 * screen's decor view is laid out at a fixed 480 by 800 and drawn with native graphics into the
 * PNG.
 */
package com.sellaRel.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sellaRel.www.resourse.Constants;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AppServer;

/**
 * The start command (README): the server replacement, then the app's launcher activity in
 * Robolectric, following the screens it opens; prints the screen reached and writes
 * target/screen.png. Not a test; left out of the default test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The port is taken from the app's own API URL, so the app's requests reach AppServer.
		AppServer.start(URI.create(Constants.API_URL).getPort());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sellaRel.www");
		// The first activity matching the launcher intent; that intent is also handed to the first
		// screen.
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)
				.get(0).activityInfo.name;
		Activity activity = null;
		while (name != null) {
			activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			// Each round sleeps 300 ms of real time for worker threads, then advances the main
			// looper by 1 s so timed posts can run. There are ten rounds per screen.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			// Consumes the started intent. Null means this screen started nothing, which ends the
			// loop with activity holding the last screen.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			name = intent == null ? null : intent.getComponent().getClassName();
		}
		System.out.println("Screen reached: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out by hand gives the views a fixed size before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory under the working directory must already exist, or opening the
		// stream fails.
		FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/screen.png");
	}
}
