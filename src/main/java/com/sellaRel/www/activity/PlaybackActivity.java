package com.sellaRel.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellaRel.www.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Plays a video URL with the Vitamio VideoView. newIntent puts the URL under EXTRA_URL, and
 * onCreate throws when it is missing. onCreate returns before building any view if the Vitamio
 * libraries are not ready. The playback position saved in onSaveInstanceState is restored in
 * onPrepared. While buffering, playback pauses and a progress bar with download rate and buffer
 * percentage is shown, and they are hidden again when buffering ends.
 */
public class PlaybackActivity extends Activity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener
{

	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;

	public static final String EXTRA_URL = "URL";
	private String mVideo;

	private static final String EXTRA_POSITION = "extra_position";
	/**
	 * -1 means there is no saved position; otherwise it is set from the saved state and used once
	 * the player is prepared.
	 */
	private long mLastPosition = -1;

	public static Intent newIntent(Context context, String video)
	{
		Intent intent = new Intent(context, PlaybackActivity.class);
		intent.putExtra(EXTRA_URL, video);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!isFinishing())
		{
			mVideo = getIntent().getStringExtra(EXTRA_URL);
			if (mVideo == null)
			{
				throw new RuntimeException("missing video param");
			}
			// Returning here leaves the activity with no layout and no player set up.
			if (!LibsChecker.checkVitamioLibs(this))
				return;

			if (savedInstanceState != null)
				mLastPosition = savedInstanceState.getLong(EXTRA_POSITION);

			setContentView(R.layout.videobuffer);
			mVideoView = (VideoView) findViewById(R.id.buffer);
			pb = (ProgressBar) findViewById(R.id.probar);
			downloadRateView = (TextView) findViewById(R.id.download_rate);
			loadRateView = (TextView) findViewById(R.id.load_rate);
			mVideoView.setVideoURI(Uri.parse(mVideo));
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer mediaPlayer)
				{
					mediaPlayer.setPlaybackSpeed(1.0f);
					// Seeks back to the position saved before the activity was recreated.
					if (mLastPosition != -1)
						mediaPlayer.seekTo(mLastPosition);
				}
			});
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch (what)
		{
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Only pauses when playing; a buffering start while already paused changes nothing on
			// screen.
			if (mVideoView.isPlaying())
			{
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Buffering end always restarts playback and hides the indicators.
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// For this event extra holds the download rate, shown with the kb/s unit.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		loadRateView.setText(percent + "%");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the current position so that the recreated activity can seek to it in onPrepared.
		outState.putLong(EXTRA_POSITION, mVideoView.getCurrentPosition());
	}
}
