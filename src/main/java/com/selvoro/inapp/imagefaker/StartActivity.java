/*
 * Shows a start image and starts the in-app browser bar with the shared pools from Start. Tapping
 * the image opens PickImageActivity.
 */
package com.selvoro.inapp.imagefaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.soundboard.Background;
import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class StartActivity extends Activity implements View.OnClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
	    setContentView(R.layout.imagefaker_start);
	    
	    Background.setResource((ImageView) findViewById(R.id.ImageViewImageFakerStart), R.drawable.imagefaker_start);
	    findViewById(R.id.ImageViewImageFakerStart).setOnClickListener(this);
	    
        FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(StartActivity.this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(StartActivity.this, PickImageActivity.class));
		// Finishing removes this screen, so going back from the picker does not return to it.
		finish();
	}	
}
