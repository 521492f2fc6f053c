/*
 * Finishes in onCreate without setting any content, so the screen closes at once and control
 * returns to the screen that started it.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad service's first ad of the older start screen: it shows none and finishes at
 * once.
 */
public class FirstAd extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
