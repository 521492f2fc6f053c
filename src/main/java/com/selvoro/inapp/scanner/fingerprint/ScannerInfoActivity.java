/*
 * Shows an info screen whose image and button both open ScannerMainActivity. onCreate sets up the
 * layout and click targets, starts the in-app browser bar with the pools from Start, keeps the
 * screen on and lets the volume keys drive the music stream.
 */
package com.selvoro.inapp.scanner.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class ScannerInfoActivity extends Activity implements 
		OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_info);

		// One listener serves both views, so a tap on either leads to the same place.
		findViewById(R.id.ImageViewScannerInfo).setOnClickListener(this);
		findViewById(R.id.ButtonScannerInfo).setOnClickListener(this);

		// InAppBrowser
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);

		iab.start(Start.classPool, Start.extraPool);

		// Activate Screen On
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		// Set the Volume Control
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, ScannerMainActivity.class));
		// Finishing closes this screen, so Back from the scanner does not come back here.
		finish();
	}
}
