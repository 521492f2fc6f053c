/*
 * Every method has an empty body, so a screen can create a banner and call start, resume, pause,
 * stop and destroy in any order with no effect.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner: it shows no banner and makes no network call, so the
 * screens that hold one run without the service.
 */
public class Ad {

	public Ad(Activity activity, LinearLayout layout) {}

	public void start() {}

	public void start(int type) {}

	public void resume() {}

	public void pause() {}

	public void stop() {}

	public void destroy() {}

	public void destroy(boolean all) {}
}
