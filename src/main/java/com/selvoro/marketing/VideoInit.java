/*
 * Creates one shared instance on the first call and returns that same object on every later call;
 * the object holds no state.
 */
package com.selvoro.marketing;

import android.content.Context;

/**
 * Stand-in for the ad service's video set-up: getting the instance is all that callers do, and it
 * loads nothing.
 */
public class VideoInit {

	private static VideoInit instance;

	public static VideoInit getInstance(Context context) {
		if (instance == null)
			instance = new VideoInit();
		return instance;
	}
}
