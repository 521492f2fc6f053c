/*
 * The constructor has an empty body, so the ImageView passed in keeps its layout image and gets
 * nothing from this class.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the ad service's "best apps" share button: it leaves the ImageView as the layout
 * gives it and makes no network call.
 */
public class WhatsApp {

	public WhatsApp(Activity activity, ImageView imageView) {}
}
