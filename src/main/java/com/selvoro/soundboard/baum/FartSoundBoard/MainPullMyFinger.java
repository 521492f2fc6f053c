/*
 * Shows a three-step image that the user advances by dragging a finger upward over a touch area.
 * When the last step is reached, one of twenty sounds, picked at random, is played. position is
 * the shared index into imageFiles: it is moved by the touch listener and wound back on release by
 * resetBackground and its timer. A new touch-down cancels any pending wind-back, so the drag
 * continues from the image currently shown.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainPullMyFinger extends Activity {

	// ImageView
	private ImageView[] imageView = new ImageView[2];

	// audiofiles
	private int[] soundFiles = {R.raw.fart_0, R.raw.fart_1, R.raw.fart_2,
			R.raw.fart_3, R.raw.fart_4, R.raw.fart_5, R.raw.fart_6,
			R.raw.fart_7, R.raw.fart_8, R.raw.fart_9, R.raw.fart_10,
			R.raw.fart_11, R.raw.fart_12, R.raw.fart_13, R.raw.fart_14,
			R.raw.fart_15, R.raw.fart_16, R.raw.fart_17, R.raw.fart_18,
			R.raw.fart_19};

	// imagefiles
	private int[] imageFiles = {R.drawable.pullmyfinger_0,
			R.drawable.pullmyfinger_1, R.drawable.pullmyfinger_2};

	// SoundPool
	private SoundPool soundPool;

	/**
	 * Raw Y of the last step point; it is moved to the finger after each step, so every further
	 * step needs a fresh viewHeight of travel.
	 */
	private int startY;

	// touch area
	private View view;

	// array for sounds
	private int[] soundId = new int[soundFiles.length];

	private Timer timer;

	// height of the touch area
	private int viewHeight;

	/**
	 * Index into imageFiles, kept between 0 and imageFiles.length - 1.
	 */
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pullmyfinger);

		// set Background Imageview
		imageView[0] = (ImageView) findViewById(R.id.ImageViewPullMyFingerBackground);

		// set back button
		imageView[1] = (ImageView) findViewById(R.id.ImageViewPullMyFingerBack);

		// touch area
		view = findViewById(R.id.ViewPullMyFinger);

		// set up sounds
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
		// soundId is sized from soundFiles.length in a field initializer, which works only because
		// soundFiles is declared above it.
		for (int i = 0; i < soundFiles.length; i++) {
			soundId[i] = soundPool.load(getBaseContext(), soundFiles[i], 1);
		}

		// set Height of the touch area
		Display display = getWindowManager().getDefaultDisplay();
		// A screen 1200 pixels high gives a step distance of 100 pixels.
		viewHeight = display.getHeight() / 12;

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// cancel timer if running
					if (timer != null) {
						// Stops a wind-back step still waiting from a previous release, so it
						// cannot lower position during this drag.
						timer.cancel();
					}
					// get Y position
					startY = (int) event.getRawY();

					return true;
				}
				case MotionEvent.ACTION_UP: {
					resetBackground();

					// Returning false here does not affect the wind-back; resetBackground has
					// already run.
					return false;
				}
				// Example with viewHeight 100: down at y = 900, a move to 790 gives a difference
				// of 110 and position 1; a move to 680 gives position 2, the last image, which
				// plays a sound.
				case MotionEvent.ACTION_MOVE: {
					// if the difference between the start point and current
					// point is more than the initial height of the area
					if (startY - event.getRawY() > viewHeight) {
						// position to one
						if (position + 1 < imageFiles.length) {
							position++;
							// get Y position
							startY = (int) event.getRawY();

							// show image
							imageView[0]
									.setImageResource(imageFiles[position]);

							// play sound
							if (position + 1 == imageFiles.length) {
								// Sound plays only on the step that reaches the final image, not
								// on earlier steps.
								playSound();
							}
						}
					} else if ((startY - event.getRawY()) < (viewHeight - (viewHeight * 2))
							&& position > 0) {
						// This branch is reached when viewHeight - viewHeight * 2, that is
						// -viewHeight, is undershot, meaning the finger moved down more than one
						// step distance.
						position--;
						// get Y position
						startY = (int) event.getRawY();

						// show image
						imageView[0].setImageResource(imageFiles[position]);

					}

					return true;
				}
				default: {
					return false;
				}
				}
			}

		});

		// set onClickListener for back button
		imageView[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		soundPool.release();
	}

	public void playSound() {
		// Picks uniformly among all loaded IDs and plays once at full volume.
		Random rand = new Random();
		// play random sound
		soundPool.play(soundId[rand.nextInt(soundId.length)], 1, 1, 1, 0, 1);

	}

	/**
	 * Steps back one image at once; if still above 0, one more step follows 200 ms later. From
	 * position 2 this gives 1 right away and then 0.
	 */
	public void resetBackground() {

		if (position > 0) {
			position--;
			imageView[0].setImageResource(imageFiles[position]);

			// animation
			if (position > 0) {

				final Handler handler = new Handler();

				// One-shot timer; its task runs off the UI thread, so the image change is posted
				// through the Handler made on the UI thread.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {

								imageView[0].setImageResource(imageFiles[position - 1]);
								position--;
							}
						});
					}

				}, 200);

			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = false;

		switch (item.getItemId()) {

		case R.id.op_more: {
			success = true;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(Options.LINK_MARKET)));
			break;
		}

		case R.id.op_exit: {
			finish();
			success = true;
			break;
		}

		}

		return success;

	}
}
