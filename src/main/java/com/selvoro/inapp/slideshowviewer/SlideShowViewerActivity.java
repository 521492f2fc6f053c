/*
 * Builds the screen in code as one TextView. Its text is the slideshowviewer_main string, a space,
 * then the ExtraCategory string extra; when the extra is missing, Java concatenation shows the
 * word null.
 */
package com.selvoro.inapp.slideshowviewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Shows the name of this screen and the category (extra ExtraCategory) it was opened with.
 */
public class SlideShowViewerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(getString(R.string.slideshowviewer_main) + " " + getIntent().getStringExtra("ExtraCategory"));
		setContentView(text);
	}
}
