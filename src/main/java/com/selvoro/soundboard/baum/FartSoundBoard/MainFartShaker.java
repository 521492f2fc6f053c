/*
 * Runs a shaking game. After the start view is tapped, accelerometer readings pick the axis with
 * the strongest force and grade it into levels 1 to 3, which add points and set the volume of
 * looping sounds for that axis. MySensor feeds each reading to setLevel, which starts all six
 * loops silently on the first call of a round and mutes every axis but the active one. setLevel
 * also ends a scoring round after a stretch of low readings by showing a score image. onResume
 * resets the round, holds a screen wake lock and registers the sensor; onPause unregisters it,
 * stops the streams and releases the lock.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;

public class MainFartShaker extends Activity {

	private static final int LEVEL0 = 0;
	private static final int LEVEL1 = 1;
	private static final int LEVEL2 = 2;
	private static final int LEVEL3 = 3;

	/**
	 * Thresholds on the truncated absolute axis value: 12 to 15 is level 1, 16 to 17 level 2, and
	 * 18 or more level 3, so gravity alone (about 9.8) stays below level 1.
	 */
	private static final int ACCURACY_LEVEL1 = 12;
	private static final int ACCURACY_LEVEL2 = 16;
	private static final int ACCURACY_LEVEL3 = 18;
	
	/**
	 * Number of accelerometer axes examined (x, y, z), which is also the first dimension of the
	 * sound tables.
	 */
	private static final int SENSOR_DIRECTION = 3;
	/**
	 * Grace period after onResume before low readings may be reported as level 0.
	 */
	private static final long TIME_SET_LEVEL_WAIT = 500;
	/**
	 * Delay after each change to a level above 0 before low readings may be reported as level 0.
	 */
	private static final long TIME_SET_LEVEL_DIFF = 500;
	/**
	 * Low readings must continue this long past the first one before a round with points ends.
	 */
	private static final long TIME_SET_RUN_GAME_OFF = 2000;
	
	/**
	 * Index 0 is shown for the lowest score band and index 4 for the highest; showScore picks the
	 * index.
	 */
	private static final int[] IMAGE_POOL = new int[] {
		R.drawable.fartshaker_level5,
		R.drawable.fartshaker_level4,
		R.drawable.fartshaker_level3,
		R.drawable.fartshaker_level2,
		R.drawable.fartshaker_level1,
	};

	private Sensor accelerometer;
	private SensorManager sensorManager;
	private Timer timer;
	private MySensor mySensor;
	private SoundPool soundPool;
	private ImageView imageView;
	private WakeLock wakeLock;
	private LinearLayout linearLayoutAd;
	private View view;
	/**
	 * True once the six loops have been started for the current round; cleared when a round ends,
	 * so the next setLevel starts them again.
	 */
	private boolean playedSound;
	private boolean gameRun;
	private int score;
	/**
	 * Time before which low readings are ignored rather than reported as level 0.
	 */
	private long timeSetLevel;
	/**
	 * Deadline for ending the round; 0 means no low-reading period has started.
	 */
	private long startTimeIdle;

	private static final int SOUND_FILES = 2;
	/**
	 * Per axis, column 0 is a shared base clip and column 1 the axis's own clip.
	 */
	private int[][] soundFiles = new int[][] {
		{ R.raw.fartshaker0, R.raw.fartshaker1 },
		{ R.raw.fartshaker0, R.raw.fartshaker2 },
		{ R.raw.fartshaker0, R.raw.fartshaker3 }
	};
	
	private int[][] soundId = new int[SENSOR_DIRECTION][SOUND_FILES];
	private int[][] streamId = new int[SENSOR_DIRECTION][SOUND_FILES];
	private static final float SOUND_BASE_VOLUME = 0.2F;
	/**
	 * Volume of an axis's own clip for levels 1, 2 and 3; level 1 plays only the base clip because
	 * its entry is 0.
	 */
	private float[] volumeLevel = new float[] { 0.0F, 0.5F, 1.0F };
	/**
	 * currentAxis and currentLevel hold the last axis and level applied; setLevel changes volumes
	 * and adds points only when a reading differs from them.
	 */
	private int currentAxis = 0;
	private int currentLevel = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Six streams, so every axis-and-clip loop can play at the same time.
		soundPool = new SoundPool(SENSOR_DIRECTION * SOUND_FILES, AudioManager.STREAM_MUSIC, 100);
		for (int i=0; i<SENSOR_DIRECTION; i++) {
			for (int j=0; j<SOUND_FILES; j++) {
				soundId[i][j] = soundPool.load(this, soundFiles[i][j], 1);
			}
		}

		setContentView(R.layout.main_fartshaker);

		imageView = (ImageView) findViewById(R.id.ImageViewFartShakerMain);
		view = findViewById(R.id.ViewMainFartShakerButton);

		// Keeps the screen on and bright; it is acquired in onResume and released in onPause, in
		// pairs.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensor = new MySensor();
		
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Tapping only starts a round; taps during a running round do nothing.
				if (gameRun == false) {
					gameRun = !gameRun;
					imageView.setImageResource(R.drawable.fartshaker_shake);
				}
			}
		});

		linearLayoutAd = (LinearLayout) findViewById(R.id.LinearLayoutMainFartShakerAd);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		linearLayoutAd.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resets the round each time the activity returns to the foreground, so the game waits for
		// a new tap.
		score = 0;
		playedSound = false;
		startTimeIdle = 0;
		gameRun = false;
		timeSetLevel = System.currentTimeMillis() + TIME_SET_LEVEL_WAIT;
		wakeLock.acquire();
		sensorManager.registerListener(mySensor, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		sensorManager.unregisterListener(mySensor);
		for (int i=0; i<SENSOR_DIRECTION; i++) {
			for (int j=0; j<SOUND_FILES; j++) {
				// Stops every looping stream so no sound continues while paused.
				soundPool.stop(streamId[i][j]);
			}
		}
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		soundPool.release();
	}

	private void setLevel(int axis, int level) {
		if (playedSound == false) {
			playedSound = !playedSound;
			
			for (int i=0; i<SENSOR_DIRECTION; i++) {
				for (int j=0; j<SOUND_FILES; j++) {
					// All six loops (loop -1 repeats until stopped) start muted; later calls only
					// change volumes, so switching axes never restarts a clip.
					streamId[i][j] = soundPool.play(soundId[i][j], 0.0F, 0.0F, 1, -1, 1.0F);
				}
			}
		}
		
		// Example: in a round with 150 points, readings drop at time t. The first level-0 call
		// sets the deadline to t + 2000, and the first level-0 call after that shows the score
		// image and ends the round. Any level above 0 in between resets startTimeIdle to 0.
		if (level == 0) {
			if (startTimeIdle == 0) {
				startTimeIdle = System.currentTimeMillis() + TIME_SET_RUN_GAME_OFF;
			}
			else if (System.currentTimeMillis() > startTimeIdle) {
				if (score > 0) {
					showScore(score);
					score = 0;
					playedSound = false;
					gameRun = false;
				}
			}
		}
		
		// Points are added only on a change, so holding one level on one axis scores once;
		// example: axis 0 going through levels 1, 3, 1 adds 10 + 100 + 10 = 120.
		if (axis != currentAxis || level != currentLevel) {
			currentAxis = axis;
			currentLevel = level;
			
			if (level > 0) {
				timeSetLevel = System.currentTimeMillis() + TIME_SET_LEVEL_DIFF;
	
				if (timer != null) {
					timer.cancel();
				}
				
				startTimeIdle = 0;
				addPoints(level);
			}
			
			for (int i=0; i<SENSOR_DIRECTION; i++) {
				for (int j=0; j<SOUND_FILES; j++) {
					
					// Example: level 2 on axis 1 sets stream [1][0] to 0.2 and [1][1] to
					// volumeLevel[1] = 0.5, and mutes the other four; level 0 mutes all six.
					if ((level > 0) && i == axis) {
						if (j == 0) {
							soundPool.setVolume(streamId[i][j], SOUND_BASE_VOLUME, SOUND_BASE_VOLUME);
						}
						else {
							soundPool.setVolume(streamId[i][j], volumeLevel[level - 1], volumeLevel[level - 1]);
						}
					}
					else {
						soundPool.setVolume(streamId[i][j], 0.0F, 0.0F);
					}
				}
			}
		}
	}
	
	private void addPoints(int level) {
		
		// Levels 1 to 3 add 10, 40 and 100; any other value adds nothing.
		switch (level) {
			case LEVEL1:
				score += 10;
				break;
			case LEVEL2:
				score += 40;
				break;
			case LEVEL3:
				score += 100;
				break;
		}
	}
	
	private void showScore(int score) {
		
		// Example: a score of 2500 fails the 4000 and 3000 tests and passes 2000, showing
		// IMAGE_POOL[2]; a score of 1000 or less shows IMAGE_POOL[0].
		if (score > 4000) {
			imageView.setImageResource(IMAGE_POOL[4]);
		}
		else if (score > 3000) {
			imageView.setImageResource(IMAGE_POOL[3]);
		}
		else if (score > 2000) {
			imageView.setImageResource(IMAGE_POOL[2]);
		}
		else if (score > 1000) {
			imageView.setImageResource(IMAGE_POOL[1]);
		}
		else {
			imageView.setImageResource(IMAGE_POOL[0]);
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
	    boolean result = true;
	    
	    switch (item.getItemId()) {
		    case R.id.op_more:
		     	Uri more = Uri.parse("market://search?q=pub:\"Sample Publisher\""); 
		     	startActivity(new Intent(Intent.ACTION_VIEW, more));
		     	break;
		    case R.id.op_exit:
				finish();
				break;
			default:
				result = false;
				break;
	    }
	    
	    return result;
	}

	/**
	 * Accelerometer listener that grades each reading and passes it to setLevel; it reads gameRun
	 * and timeSetLevel from the enclosing activity.
	 */
	public class MySensor implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

		public void onSensorChanged(SensorEvent event) {
			int axis = 0;
			int tmpAccuracy = 0;
			int accuracy = 0;

			// Readings before the start tap are dropped, so no sounds play and no points are
			// added.
			if (gameRun == false) {
				return;
			}
			
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}
			
			// Achse mit dem groessten Betrag ermitteln
			for (int i=0; i<SENSOR_DIRECTION; i++) {
				// The cast truncates toward zero: 11.9 becomes 11, which stays below level 1.
				tmpAccuracy = (int) event.values[i];

				if (tmpAccuracy < 0) {
					// This equals negation: -13 - (-26) = 13, giving the absolute value.
					tmpAccuracy = tmpAccuracy - (tmpAccuracy * 2);
				}
				
				// The strict comparison keeps the lowest axis index on ties; if every axis
				// truncates to 0, axis 0 is used with accuracy 0.
				if (tmpAccuracy > accuracy) {
					axis = i;
					accuracy = tmpAccuracy;
				}
			}
			
			if (accuracy >= ACCURACY_LEVEL3) {
				setLevel(axis, LEVEL3);
			}
			else if (accuracy >= ACCURACY_LEVEL2) {
				setLevel(axis, LEVEL2);
			}
			else if (accuracy >= ACCURACY_LEVEL1) {
				setLevel(axis, LEVEL1);
			}
			else {
				// Low readings count as level 0 only after timeSetLevel, and they are always
				// reported on axis 0.
				if (System.currentTimeMillis() > timeSetLevel) {
					setLevel(0, LEVEL0);
				}
			}
		}
	}
}
