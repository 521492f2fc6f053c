/*
 * Maps the finger's horizontal position over a touch area to a looping sound and to a bar image.
 * The screen width is split into five sound zones and twenty-one image zones. Moving into a new
 * sound zone starts that zone's sound looping, and moving into a new image zone swaps the bar
 * drawable. On release the sound stops and a repeating timer lowers the bar one image per tick.
 * reset ties these together through currentAudioArea, currentImageArea, streamId and timer, which
 * onStop, onDestroy and the touch listener share.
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

import java.util.Timer;
import java.util.TimerTask;

public class MainStinkyAssDetector extends Activity {

	// audio files
	private static final int[] SOUND_POOL = {R.raw.stinkyassdetector_0,
			R.raw.stinkyassdetector_1, R.raw.stinkyassdetector_2,
			R.raw.stinkyassdetector_3, R.raw.stinkyassdetector_4};
	
	// audio files length
	private static final int SOUND_POOL_LENGTH = SOUND_POOL.length;
	
	// image files
	private static final int[] IMAGE_POOL = {R.drawable.stinkyassdetector_bar0,
			R.drawable.stinkyassdetector_bar1, R.drawable.stinkyassdetector_bar2,
			R.drawable.stinkyassdetector_bar3, R.drawable.stinkyassdetector_bar4,
			R.drawable.stinkyassdetector_bar5, R.drawable.stinkyassdetector_bar6,
			R.drawable.stinkyassdetector_bar7, R.drawable.stinkyassdetector_bar8,
			R.drawable.stinkyassdetector_bar9, R.drawable.stinkyassdetector_bar10,
			R.drawable.stinkyassdetector_bar11, R.drawable.stinkyassdetector_bar12,
			R.drawable.stinkyassdetector_bar13, R.drawable.stinkyassdetector_bar14,
			R.drawable.stinkyassdetector_bar15, R.drawable.stinkyassdetector_bar16,
			R.drawable.stinkyassdetector_bar17, R.drawable.stinkyassdetector_bar18,
			R.drawable.stinkyassdetector_bar19, R.drawable.stinkyassdetector_bar19};
	
	// image files length
	private static final int IMAGE_POOL_LENGTH = IMAGE_POOL.length;
		
	// SoundPool
	private SoundPool soundPool;

	// audio files array
	private int[] soundFiles = new int[SOUND_POOL_LENGTH];

	// last played audio area
	private int currentAudioArea = -1;
	
	// current image area
	private int currentImageArea = 0;

	// image view
	private ImageView imageViewBar;
	
	// touch area
	private View viewTouch;
	
	// back button
	private View viewBack;

	// Display
	private Display display;

	// timer
	private Timer timer;
	
	// stream id
	private int streamId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_stinkyassdetector);

		// imageViewBar
		imageViewBar = (ImageView) findViewById(R.id.ImageViewMainStinkyAssDetectorBar);
		
		// viewBack
		viewBack = findViewById(R.id.ViewMainStinkyAssDetectorBack);

		// touch area
		viewTouch = findViewById(R.id.ViewMainStinkyAssDetectorTouch);

		// set Display
		display = getWindowManager().getDefaultDisplay();

		// set SoundPool
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		// set up sounds
		for (int i = 0; i < SOUND_POOL_LENGTH; i++) {
			// soundFiles holds the SoundPool IDs in SOUND_POOL order; the pool allows one stream,
			// so streamId tracks the only one reset has to stop.
			soundFiles[i] = soundPool.load(this, SOUND_POOL[i], 1);
		}

		// viewBack listener
		viewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});

		// set touch listener
		viewTouch.setOnTouchListener(new View.OnTouchListener() {

			// areas
			final int DISPLAY_SOUND_AREA = display.getWidth() / SOUND_POOL_LENGTH;
			// Both widths are computed once, when the listener is built; a width of 1080 gives
			// zones of 216 and 51 pixels.
			final int DISPLAY_IMAGE_AREA = display.getWidth() / IMAGE_POOL_LENGTH;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					// cancel timer if running
					if (timer != null) {
						// Halts a bar that is still dropping, so the new drag starts from the
						// image shown.
						timer.cancel();
					}

					break;
				}

				// With 1080-pixel width, x = 540 selects sound zone 2 and image zone 10.
				case MotionEvent.ACTION_MOVE: {

					// play sound
					playSound((int) event.getX() / DISPLAY_SOUND_AREA);
					
					// show bar image
					showImage((int) event.getX() / DISPLAY_IMAGE_AREA);

					break;
				}

				// decrease image
				case MotionEvent.ACTION_UP: {
					reset(true);
					break;
				}
				}

				// Consumes every event so that move and up events keep arriving.
				return true;
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
		// The timer is cancelled first so no queued tick lowers the bar after reset(false) has set
		// it to image 0.
		reset(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	public void playSound(int area) {

		// set area if array index out of bounds
		if (area >= SOUND_POOL_LENGTH) {
			// Integer division can exceed the last zone at the right edge: 1079 / 51 = 21, which
			// is clamped to 20.
			area =  SOUND_POOL_LENGTH - 1;
		}
		
		// if area changed
		if (area != currentAudioArea) {
			// currentAudioArea starts as -1, so the first move always plays; after that a sound
			// restarts only when the zone changes, and loop -1 repeats it until stopped.
			currentAudioArea = area;
			streamId = soundPool.play(soundFiles[area], 1, 1, 1, -1, 1);
		}
	}
	
	public void showImage(int area) {
		
		// set area if array index out of bounds
		if (area >= IMAGE_POOL_LENGTH) {
			area =  IMAGE_POOL_LENGTH - 1;
		}
		
		// if area changed
		if (area != currentImageArea) {
			// Skips redundant setImageResource calls while the finger stays within one image zone.
			currentImageArea = area;
			imageViewBar.setImageResource(IMAGE_POOL[area]);
		}
	}
	

	public void reset(boolean decreaseBarSlow) {
		// Resetting currentAudioArea to -1 makes the next move restart a sound, even in the same
		// zone.
		soundPool.stop(streamId);
		currentAudioArea = -1;
		
		// animation
		if (decreaseBarSlow) {
			
			final Handler handler = new Handler();

			timer = new Timer();
			// Ticks every 100 ms from the start, each lowering the bar by one image; from image 10
			// it takes ten ticks, about one second, then it cancels itself at 0.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.post(new Runnable() {

						@Override
						public void run() {

							// if position is more than first image
							if (currentImageArea > 0) {
								imageViewBar.setImageResource(IMAGE_POOL[currentImageArea - 1]);
								currentImageArea--;
							} else {
								timer.cancel();
							}
						}
					});
				}

			}, 0, 100);

		} else {
			// Jumps straight to the empty bar without animation.
			currentImageArea = 0;
			imageViewBar.setImageResource(IMAGE_POOL[currentImageArea]);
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

		// Unmatched items return false, leaving the menu selection unhandled.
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
