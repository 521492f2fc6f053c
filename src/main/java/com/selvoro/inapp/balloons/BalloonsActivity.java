/*
 * Builds the whole screen in code as one TextView holding the balloons_main string resource, with
 * no layout, no input handling and no state.
 */
package com.selvoro.inapp.balloons;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Shows the name of this screen.
 */
public class BalloonsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.balloons_main);
		setContentView(text);
	}
}
