/*
 * Builds the screen in code as one TextView holding the memory_start string resource, with no
 * layout, no input handling and no state.
 */
package com.selvoro.inapp.memory;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Shows the name of this screen.
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.memory_start);
		setContentView(text);
	}
}
