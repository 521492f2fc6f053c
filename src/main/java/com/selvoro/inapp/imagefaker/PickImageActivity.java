/*
 * Builds the whole screen in code as one TextView holding the imagefaker_pickimage string
 * resource, with no layout, no input handling and no state.
 */
package com.selvoro.inapp.imagefaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Shows the name of this screen.
 */
public class PickImageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.imagefaker_pickimage);
		setContentView(text);
	}
}
