/*
 * Steps a finger image through three frames as the user drags upward, and plays one of twenty
 * sounds at random on reaching the last frame. Touch-down records the start height and cancels any
 * pending reset. Each drag of more than a twelfth of the screen height moves one frame up or down,
 * and the start point is then moved to the current position. Releasing the finger steps back one
 * frame at once and schedules one more step back 200 ms later. position is shared between the
 * touch handler and the delayed reset.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainPullMyFinger extends Activity {
	
	private View view;
	private ImageView[] imageView;
	private Timer timer;
	private int startY, viewHeight;	
	private InAppSpot appSpot;

	private SoundPool soundPool;
	private int[] soundFiles, imageFiles, soundId;
	/**
	 * Indexes imageFiles and stays between 0 and 2.
	 */
	private int position;

	public MainPullMyFinger() {
		imageView = new ImageView[2];
		soundFiles = new int[] {R.raw.fart_0, R.raw.fart_1, R.raw.fart_2, R.raw.fart_3, R.raw.fart_4, 
				R.raw.fart_5, R.raw.fart_6, R.raw.fart_7, R.raw.fart_8, R.raw.fart_9, R.raw.fart_10, 
				R.raw.fart_11, R.raw.fart_12, R.raw.fart_13, R.raw.fart_14, R.raw.fart_15, R.raw.fart_16, 
				R.raw.fart_17, R.raw.fart_18, R.raw.fart_19};
		imageFiles = new int[] {R.drawable.pullmyfinger_0, R.drawable.pullmyfinger_1, R.drawable.pullmyfinger_2};
		soundId = new int[soundFiles.length];		
		position = 0;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pullmyfinger);
		
		imageView[0] = (ImageView) findViewById(R.id.ImageViewPullMyFingerBackground);
		imageView[1] = (ImageView) findViewById(R.id.ImageViewPullMyFingerBack);
		view = findViewById(R.id.ViewPullMyFinger);
		
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
		for (int i=0; i<soundFiles.length; i++)
			soundId[i] = soundPool.load(getBaseContext(), soundFiles[i], 1);
		
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// On a display 1920 px high, each frame step needs 160 px of drag.
		viewHeight = display.heightPixels / 12;
		
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A new touch cancels the delayed step left over from the previous
						// release.
						if (timer != null)
							timer.cancel();					
						startY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// Screen Y grows downward, so an upward drag makes this difference
						// positive.
						if (startY - event.getRawY() > viewHeight) {
							if (position + 1 < imageFiles.length) {
								// Moving the start point to the current position means each
								// further step needs another full viewHeight of drag.
								startY = (int) event.getRawY();
								imageView[0].setImageResource(imageFiles[++position]);
								// The sound plays only when the last frame is reached, so dragging
								// back and up again plays it again.
								if (position + 1 == imageFiles.length)
									playSound();
							}
						} else if (startY - event.getRawY() < (viewHeight - viewHeight*2) && position > 0) {
							startY = (int) event.getRawY();
							imageView[0].setImageResource(imageFiles[--position]);
						} break;
					case MotionEvent.ACTION_UP:
						// After the reset, ACTION_UP continues into default and returns false.
						resetBackground();
					default:
						return false;
				}
				return true;
			}
		});
		
		imageView[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		appSpot = new InAppSpot(this, (ImageView) findViewById(R.id.ImageAppSpotPull), "FartSoundBoard");
		appSpot.start(500);		
		
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}
	
	protected void onDestroy() {
		super.onDestroy();

		if (timer != null)
			timer.cancel();
		
		if (appSpot != null) 
			appSpot.stop();	
		
		soundPool.release();
	}	
	
	public void playSound() {
		Random random = new Random();
		// nextInt gives an index from 0 to 19 across all loaded sounds.
		soundPool.play(soundId[random.nextInt(soundId.length)], 1, 1, 1, 0, 1);
	}
	
	public void resetBackground() {
		// From frame 2, this steps to 1 immediately and to 0 after 200 ms; from frame 1 it goes
		// straight to 0.
		if (position > 0) {
			imageView[0].setImageResource(imageFiles[--position]);
			
			if (position > 0) {
				final Handler handler = new Handler();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// The TimerTask runs on the timer's thread, so the view change is posted
						// to a Handler created on the UI thread.
						handler.post(new Runnable() {
							public void run() {
								imageView[0].setImageResource(imageFiles[--position]);										
							}
						});
					}
				}, 200);
			}
		}
	}
}
