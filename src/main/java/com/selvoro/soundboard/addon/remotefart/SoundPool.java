/*
 * Wraps the platform SoundPool. The constructor loads every raw id with priority 1, so play's
 * index follows the order of rawIds. play keeps only the newest stream id, so stop ends the most
 * recent sound.
 */
package com.selvoro.soundboard.addon.remotefart;

import android.content.Context;
import android.media.AudioManager;

/**
 * The receiver's sound player. It loads the given raw sounds and plays one of them by its index in
 * that list.
 */
public class SoundPool {
	private android.media.SoundPool soundPool;
	private int[] soundIds;
	private int streamId;

	public SoundPool(Context context, int maxStreams, int[] rawIds) {
		soundPool = new android.media.SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[rawIds.length];
		for (int i = 0; i < rawIds.length; i++) {
			soundIds[i] = soundPool.load(context, rawIds[i], 1);
		}
	}

	public void play(int index, boolean loop) {
		streamId = soundPool.play(soundIds[index], 1f, 1f, 1, loop ? -1 : 0, 1f);
	}

	public void stop() {
		soundPool.stop(streamId);
	}
}
