/*
 * Sets RESULT_OK before finishing, so a caller that used startActivityForResult sees success in
 * onActivityResult while nothing is shown.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad service's ad shown before the app: it shows none and finishes at once with
 * RESULT_OK.
 */
public class Pread extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
