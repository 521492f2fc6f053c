/*
 * Forwards a launch. The incoming intent is copied, with its action, data, flags and extras; the
 * target name is removed from the copy, and the copy is pointed at that class in this app's
 * package. The target must be a fully qualified class name.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the class named by the extra ExtraActivityTarget, handing on the intent's other extras,
 * and finishes. The video ad that the ad service would show first is left out (no ad service here).
 */
public class VideoAd extends Activity {

	private static final String EXTRA_ACTIVITY_TARGET = "ExtraActivityTarget";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.removeExtra(EXTRA_ACTIVITY_TARGET);
		intent.setClassName(this, getIntent().getStringExtra(EXTRA_ACTIVITY_TARGET));
		startActivity(intent);
		finish();
	}
}
