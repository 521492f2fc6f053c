/*
 * Builds one TextView in code, padded 20 pixels on each side, showing the talking_info_text
 * string; the screen has no buttons of its own.
 */
package com.selvoro.inapp.talking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

// The info page of the talking screen
public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setPadding(20, 20, 20, 20);
		textView.setText(R.string.talking_info_text);
		setContentView(textView);
	}

}
