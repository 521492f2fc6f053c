/*
 * Makes one TextView holding the virtuallighter_main string the activity's entire content view,
 * with no layout file and no other views.
 */
package com.selvoro.virtuallighter.app6;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Shows the name of this screen.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.virtuallighter_main);
		setContentView(text);
	}
}
