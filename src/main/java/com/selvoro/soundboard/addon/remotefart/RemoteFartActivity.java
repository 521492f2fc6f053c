/*
 * Opening screen for the remote feature: a description panel, which the next view swaps for a
 * panel where the user chooses sender or receiver. Choosing a role starts SenderActivity or
 * ReceiverActivity and finishes this activity, so going back from either does not return here.
 * Both back views simply finish. ad is started in onStart and stopped in onStop.
 */
package com.selvoro.soundboard.addon.remotefart;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class RemoteFartActivity extends Activity implements View.OnClickListener {
	private Ad ad;
	/**
	 * Index 0 is the description panel and index 1 is the role panel.
	 */
	private FrameLayout[] frameLayout = new FrameLayout[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remotefart_start);

		frameLayout[0] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartDescription);
		frameLayout[1] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartType);

		findViewById(R.id.ViewRemoteFartBack1).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartBack2).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartNext).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartTypeSender).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartTypeReceiver).setOnClickListener(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutRemoteFartAd));
	}

	@Override
	protected void onStart() {
		super.onStart();
		ad.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ad.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ad.destroy();
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ViewRemoteFartTypeSender :
				// finish after startActivity takes this screen off the back stack.
				startActivity(new Intent(RemoteFartActivity.this, SenderActivity.class));
				finish();
				break;
			case R.id.ViewRemoteFartTypeReceiver :
				startActivity(new Intent(RemoteFartActivity.this, ReceiverActivity.class));
				finish();
				break;
			case R.id.ViewRemoteFartBack2 :
				finish();
				break;
			case R.id.ViewRemoteFartBack1 :
				finish();
				break;
			case R.id.ViewRemoteFartNext :
				// The swap goes one way only; nothing here brings the description back.
				frameLayout[1].setVisibility(FrameLayout.VISIBLE);
				frameLayout[0].setVisibility(FrameLayout.GONE);
				break;
		}
	}

}
