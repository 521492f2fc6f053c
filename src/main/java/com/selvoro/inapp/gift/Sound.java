/*
 * Loads one SoundPool sample, keyed by animation index, for each animation that Animations marks
 * with a sound, and plays or stops it. The pool allows a single stream, and stop acts on the
 * stream started most recently.
 */
package com.selvoro.inapp.gift;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the sound of an animation: raw [inappId]_[animation], loaded for each animation that has one.
 */
public class Sound {

	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
	private int[] soundIds = new int[7]; // animations 0 to 6
	private int streamId;

	public Sound(Context context) {
		for (int animation = 0; animation < soundIds.length; animation++) {
			if (Animations.hasSoundFX(animation)) {
				soundIds[animation] = soundPool.load(context, context.getResources().getIdentifier(GiftActivity.INAPP_ID + "_" + animation, "raw", context.getPackageName()), 1);
			}
		}
	}

	public void play(int animation, boolean loop) {
		// When loop is true it passes -1, which SoundPool repeats until stopped; when it is false
		// it passes 0, which plays once.
		streamId = soundPool.play(soundIds[animation], 1, 1, 1, (loop ? -1 : 0), 1);
	}

	public void stop() {
		soundPool.stop(streamId);
	}

	public void destroy() {
		soundPool.release();
	}
}
