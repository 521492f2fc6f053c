// Part of the stand-in for the maker's particle engine (com.selvoro.particleengine, not to be had):
// the one piece written for real, as its callers need the display's true density.
package com.selvoro.particleengine;

import android.content.Context;

/**
 * The density of the display (1 on mdpi, 2 on xhdpi ...), read once by the screen that uses the
 * particle engine, so that distances in pixels can be turned into dp.
 */
public class Density {

	public static float density = 1;

	public static void detectDensity(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}
}
