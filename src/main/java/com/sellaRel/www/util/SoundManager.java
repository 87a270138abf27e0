/*
 * Maps caller-chosen indexes to sounds loaded into a SoundPool and plays them at a volume scaled
 * from the device's stream volume. init must run first, because addSound and playSound use the
 * fields it creates.
 */
package com.sellaRel.www.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;

	public SoundManager() {
	}

	public void init(Context theContext) {
		mContext = theContext;
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int Index, int SoundID) {
		// Replaces any earlier sound at the same index; SoundPool loads asynchronously, so playing
		// right after adding may be silent.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void playSound(int index) {
		float streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);
		// The float variable makes this a fractional division: a volume of 5 over a maximum of 15
		// gives about 0.33, used for both channels.
		streamVolume = streamVolume
				/ mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index never added is ignored without error.
		if (mSoundPoolMap.containsKey(index)) {
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
					streamVolume, 1, 0, 1.0f);
		}
	}
}
