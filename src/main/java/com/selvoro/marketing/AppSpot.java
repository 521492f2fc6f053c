/*
 * The constructor, start and stop have empty bodies, so the given ImageView keeps its layout image
 * and any delay passed has no effect.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the ad service's app spot (an image that promotes another app): it leaves the
 * ImageView as the layout gives it and makes no network call.
 */
public class AppSpot {

	public AppSpot(Activity activity, ImageView imageView, String spot) {}

	public void start(long delay) {}

	public void stop() {}
}
