/*
 * Wraps a single MediaPlayer. play releases any current player before it creates one for the named
 * raw resource. stop releases the player and clears the field, so calling stop or destroy again
 * does nothing.
 */
package com.selvoro.inapp.spin.wheeloffortune;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a sound of res/raw by its name, one at a time.
 */
public class Sound {

	private Context context;

	private MediaPlayer mediaPlayer;

	public Sound(Context context) {
		this.context = context;
	}

	public void play(String rawName, boolean loop) {
		stop();
		mediaPlayer = MediaPlayer.create(context, context.getResources().getIdentifier(rawName, 
				"raw", context.getPackageName()));
		mediaPlayer.setLooping(loop);
		mediaPlayer.start();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void destroy() {
		stop();
	}
}
