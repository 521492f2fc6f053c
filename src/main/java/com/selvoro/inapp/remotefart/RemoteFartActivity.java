/*
 * Two-panel entry screen: a description panel and, after Next, a panel choosing between sending
 * and receiving. Next swaps the visible panel, either Back view closes the screen, and each choice
 * opens SenderActivity or ReceiverActivity and finishes this one. The ad banner follows the
 * activity lifecycle through start, resume, pause, stop and destroy, and the in-app browser bar is
 * started with Start's shared pools.
 */
package com.selvoro.inapp.remotefart;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.addon.remotefart.ReceiverActivity;
import com.selvoro.soundboard.addon.remotefart.SenderActivity;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class RemoteFartActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Index 0 is the description panel and index 1 the sender or receiver choice.
	 */
	private FrameLayout[] frameLayout = new FrameLayout[2];
	
	private Ad ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.remotefart_start);
	    
	    frameLayout[0] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartDescription);
	    frameLayout[1] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartType);
	    
	    findViewById(R.id.ViewRemoteFartBack1).setOnClickListener(RemoteFartActivity.this);
	    findViewById(R.id.ViewRemoteFartBack2).setOnClickListener(RemoteFartActivity.this);
	    
	    findViewById(R.id.ViewRemoteFartNext).setOnClickListener(RemoteFartActivity.this);
	    
	    findViewById(R.id.ViewRemoteFartTypeSender).setOnClickListener(RemoteFartActivity.this);
	    findViewById(R.id.ViewRemoteFartTypeReceiver).setOnClickListener(RemoteFartActivity.this);
	    
	    // Volume keys adjust the music stream while this screen is shown.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    ad = new Ad(RemoteFartActivity.this, (LinearLayout) findViewById(R.id.LinearLayoutRemoteFartAd));
	    
        FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(RemoteFartActivity.this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ad.start(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ad.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ad.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ad.destroy(false);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			// Both Back views, one on each panel, close the screen without launching anything.
			case R.id.ViewRemoteFartBack1:
			case R.id.ViewRemoteFartBack2:
				finish();
				break;
			case R.id.ViewRemoteFartNext:
				// The choice panel is shown before the description is removed with GONE, so the
				// description takes no layout space.
				frameLayout[1].setVisibility(View.VISIBLE);
				
				frameLayout[0].setVisibility(View.GONE);
				break;
			case R.id.ViewRemoteFartTypeSender:
				// Finishing after the launch means Back from the chosen screen skips this one.
				startActivity(new Intent(RemoteFartActivity.this, SenderActivity.class));
				finish();
				break;
			case R.id.ViewRemoteFartTypeReceiver:
				startActivity(new Intent(RemoteFartActivity.this, ReceiverActivity.class));
				finish();
				break;
		}
	}
}
