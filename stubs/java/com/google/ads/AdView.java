package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the Google AdMob SDK's banner view (com.google.ads.AdView): an empty view that
 * loads nothing and makes no network call.
 */
public class AdView extends LinearLayout {

	/**
	 * The size and ad unit id are dropped here, while the SDK's view keeps both for its requests.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {}
}
