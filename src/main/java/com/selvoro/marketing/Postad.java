/*
 * Finishes in onCreate without setting any content, so the screen closes at once and control
 * returns to whatever started it.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad service's ad shown when the app is left: it shows none and finishes at once.
 */
public class Postad extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
