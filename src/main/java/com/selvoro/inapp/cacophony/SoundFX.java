/*
 * Wraps a SoundPool of up to 32 simultaneous music-stream sounds. It loads the raw resources
 * cacophony_00, cacophony_01 and so on in order, so a list position equals its resource index.
 * soundIds is a synchronized list because loadResource fills it on a background thread while play
 * reads it from the UI thread.
 */
package com.selvoro.inapp.cacophony;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundFX {

	private final String filenamePrefix = "inapp_funnysounds_";
	private final int maxStreams = 32;
	
	private OnSoundFXListener onSoundFXListener;
	
	private List<Integer> soundIds = Collections.synchronizedList(new ArrayList<Integer>());
	private SoundPool soundPool;
	private int lastStreamId;
	
	SoundFX(Context context) {
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
	}
	
	void loadResource(Context context) {
    	for(int x = 0; x < 999; x++) {
	    	int id = context.getResources().getIdentifier("cacophony_" + (x < 10 ? "0" : "") + x, "raw", context.getPackageName());
	    	if(id != 0) {
	    		// The listener receives the index just loaded, not a running count.
	    		soundIds.add(soundPool.load(context, id, 1));
	    		
	    		if(onSoundFXListener != null) {
	    			onSoundFXListener.onLoaded(x);
	    		}
	    	} else {
	    		// No more available resources
	    		break;
	    	}
    	}
	}
	
	void play(int soundID) {
		// Indexes beyond what has been loaded so far are ignored.
		if(soundID < soundIds.size()) {
			lastStreamId = soundPool.play(soundIds.get(soundID).intValue(), 1, 1, 1, 0, 1);
		}
	}
	
	void stopAll() {
		// Stops every stream id from the most recent one down to 1.
		for(int x = lastStreamId; x > 0; x--) {
			soundPool.stop(x);
		}
	}
	
	void destroy() {
		soundPool.release();
	}
	
	void setOnSoundFXListener(OnSoundFXListener listener) {
		onSoundFXListener = listener;
	}
	
	interface OnSoundFXListener {
		void onLoaded(int loadedSounds);
	}
}
