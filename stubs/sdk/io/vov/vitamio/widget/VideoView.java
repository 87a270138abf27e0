// Stand-in for Vitamio's VideoView: a SurfaceView (inflatable from layouts) with the calls
// PlaybackActivity makes; nothing plays, so it never reports playing and stays at position 0.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
	}

	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	public boolean isPlaying() {
		return false;
	}

	public void start() {
	}

	public void pause() {
	}

	public long getCurrentPosition() {
		return 0;
	}
}
