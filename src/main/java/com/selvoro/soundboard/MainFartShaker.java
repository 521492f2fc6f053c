/*
 * Turns shaking the phone into looping sounds and a score. A tap on the button view starts a
 * round. The accelerometer listener then finds the axis with the strongest reading and maps it to
 * a level by threshold. setLevel starts all six loops muted on its first call and then unmutes
 * only the pair for the active axis, adding points each time the axis or level changes to a
 * non-zero level. After two seconds at level zero with points earned, it shows a score image and
 * ends the round; onResume resets this state and registers the listener, and onPause unregisters
 * it and stops the streams.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.Timer;

public class MainFartShaker extends Activity {

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private MySensor mySensor;
	private InAppSpot[] appSpot;
	private Ad ad;
	
	private ImageView imageView;
	private View view;
	
	private Timer timer;
	private SoundPool soundPool;
	private int[][] soundId, streamId;
	/**
	 * Each row belongs to one axis, matching the index in event.values. Column 0 is a base sound
	 * shared by all rows, and column 1 is the sound for that axis.
	 */
	private int[][] soundFiles = {{R.raw.fartshaker0, R.raw.fartshaker1}, {R.raw.fartshaker0, R.raw.fartshaker2}, {R.raw.fartshaker0, R.raw.fartshaker3}};
	/**
	 * Indexed by level-1, so at LEVEL1 the axis sound is silent and only the base sound is heard,
	 * while LEVEL3 plays it at full volume.
	 */
	private float[] volumeLevel;
	private int currentAxis, currentLevel;
	
	private final static float SOUND_BASE_VOLUME = 0.2f;
	private final static int SENSOR_DIRECTION = 3;
	private final static int LEVEL0 = 0, LEVEL1 = 1, LEVEL2 = 2, LEVEL3 = 3;
	private final static int SOUND_FILES = 2;
	/**
	 * These are compared against the absolute reading truncated to an int, so 17.9 becomes 17 and
	 * gives LEVEL2, while 18.0 gives LEVEL3.
	 */
	private final static int ACCURACY_LEVEL1 = 12, ACCURACY_LEVEL2 = 16, ACCURACY_LEVEL3 = 18;
	/**
	 * WAIT is the delay after resume before quiet readings count, DIFF is the same delay after
	 * each level change, and RUN_GAME_OFF is how long quiet must last before a round ends.
	 */
	private final static long TIME_SET_LEVEL_WAIT = 500, TIME_SET_LEVEL_DIFF = 500, TIME_SET_RUN_GAME_OFF = 2000;
	/**
	 * Ordered from the lowest score band to the highest, as indexed by showScore.
	 */
	private static final int[] IMAGE_POOL = {R.drawable.fartshaker_level5, R.drawable.fartshaker_level4, R.drawable.fartshaker_level3, R.drawable.fartshaker_level2, R.drawable.fartshaker_level1};	
	
	private long startTimeIdle;
	private long timeSetLevel;
	private boolean playedSound, gameRun;
	private int score;

	public MainFartShaker() {
		soundId = new int[SENSOR_DIRECTION][SOUND_FILES];
		streamId = new int[SENSOR_DIRECTION][SOUND_FILES];
		volumeLevel = new float[] {0.0f, 0.5f, 1.0f};
		currentAxis = 0;
		currentLevel = 0;
		appSpot = new InAppSpot[2];
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Six streams is exactly the three-by-two set of loops that setLevel keeps playing at
		// once.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		for (int i=0; i<SENSOR_DIRECTION; i++)
			for (int j=0; j<SOUND_FILES; j++)
				soundId[i][j] = soundPool.load(this, soundFiles[i][j], 1);
		
		setContentView(R.layout.main_fartshaker);
		imageView = (ImageView) findViewById(R.id.ImageViewFartShakerMain);
		view = findViewById(R.id.ViewMainFartShakerButton);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensor = new MySensor();
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap only starts a round; ending it is left to the idle logic in setLevel.
				if (!gameRun) {
					gameRun = !gameRun;	
					imageView.setImageResource(R.drawable.fartshaker_shake);
				}
			}
		});	
		
		for (int i=0; i<appSpot.length; i++) {
			appSpot[i] = new InAppSpot(this, (ImageView) findViewById(getResources()
					.getIdentifier("ImageViewShakerAppSpot"+(i+1), "id", getPackageName())), "FartSoundBoard"+(i+1));
			appSpot[i].start(500);
		}
		
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainFartShakerAd));
		
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);				
	}
	
	public void onStart() {
		super.onStart();
		ad.start(0);
	}
	
    protected void onResume() {
    	super.onResume();
    	score = 0;
		playedSound = false;
		startTimeIdle = 0;
		gameRun = false;
		currentLevel = LEVEL0;
		// Quiet readings are ignored until this time, so the level cannot drop to zero right after
		// resuming.
		timeSetLevel = System.currentTimeMillis() + TIME_SET_LEVEL_WAIT;
		sensorManager.registerListener(mySensor, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		ad.resume();
    }

	protected void onPause() {
    	super.onPause();
		sensorManager.unregisterListener(mySensor);
		for (int i=0; i<SENSOR_DIRECTION; i++)
			for (int j=0; j<SOUND_FILES; j++)
				soundPool.stop(streamId[i][j]);
		
		ad.pause();
	}
    
	public void onStop() {
		super.onStop();
		ad.stop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		for (InAppSpot appSpotTmp : appSpot)
			if (appSpotTmp != null)
				appSpotTmp.stop();
		soundPool.release();
	}
    
    public class MySensor implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {	
		}
    
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (gameRun && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				int max = 0, axis = 0, tmp = 0;
				for (int i=0; i<SENSOR_DIRECTION; i++) {
					// The reading is truncated toward zero before the sign is removed, so -12.7
					// becomes -12 and then 12.
					tmp = (int) event.values[i];
					if (tmp < 0)
						tmp -= tmp*2;
					// The comparison is strict, so on a tie the lower axis wins, and if every
					// reading truncates to 0, axis stays 0.
					if (tmp > max) {
						max = tmp;
						axis = i;
					}
				}			
			
				if (max >= ACCURACY_LEVEL3) {
					setLevel(axis, LEVEL3);
				} else if (max >= ACCURACY_LEVEL2) {
					setLevel(axis, LEVEL2);
				} else if (max >= ACCURACY_LEVEL1) {
					setLevel(axis, LEVEL1);
				} else {
					// Quiet readings arriving before timeSetLevel are dropped, so a brief dip
					// right after a level change keeps the current volumes.
					if (System.currentTimeMillis() > timeSetLevel)
						setLevel(0, LEVEL0);
				}
			} else
				return;
		}
    }
	
	private void setLevel(int axis, int level) {
		// The first call of a round starts every loop (loop -1) at zero volume; later calls only
		// adjust volumes.
		if (!playedSound) {
			playedSound = !playedSound;
			for (int i=0; i<SENSOR_DIRECTION; i++)
				for (int j=0; j<SOUND_FILES; j++)
					streamId[i][j] = soundPool.play(soundId[i][j], 0, 0, 1, -1, 1);
		}
		
		if (level == LEVEL0) {
			// The first idle call arms a deadline two seconds ahead. A later idle call past that
			// deadline ends the round, but only if points were earned.
			if (startTimeIdle == 0)
				startTimeIdle = System.currentTimeMillis() + TIME_SET_RUN_GAME_OFF;
			else if (System.currentTimeMillis() > startTimeIdle && score > 0) {
				showScore(score);
				score = 0;
				playedSound = false;
				gameRun = false;
			}
		}
		
		// Points and volumes change only on a new axis or level, so two readings of 16 in a row on
		// axis 1 add 40 only once.
		if (!(axis == currentAxis && level == currentLevel)) {
			currentAxis = axis;
			currentLevel = level;	
			
			if (level > LEVEL0) {
				// Each new non-zero level pushes back when quiet may count and clears any armed
				// idle deadline.
				timeSetLevel = System.currentTimeMillis() + TIME_SET_LEVEL_DIFF;
				if (timer != null)
					timer.cancel();
				startTimeIdle = 0;
				addPoints(level);
			}
			
			for (int i=0; i<SENSOR_DIRECTION; i++) {
				for (int j=0; j<SOUND_FILES; j++) {
					// The active axis plays its base sound at 0.2 and its own sound at the level
					// volume, while every other stream is muted; LEVEL0 mutes all six.
					if (level > LEVEL0 && i == axis) {
						if (j == 0)
							soundPool.setVolume(streamId[i][j], SOUND_BASE_VOLUME, SOUND_BASE_VOLUME);
						else
							soundPool.setVolume(streamId[i][j], volumeLevel[level-1], volumeLevel[level-1]);					
					} else {
						soundPool.setVolume(streamId[i][j], 0, 0);
					}	
				}
			}
		}
	}
	
	private void addPoints(int level) {
		switch (level) {
		case LEVEL1: score += 10; break;
		case LEVEL2: score += 40; break;
		case LEVEL3: score += 100; break;
		default: break;
		}
	}
	
	/**
	 * The bands are strict, so 2500 shows IMAGE_POOL[2] and exactly 1000 shows IMAGE_POOL[0].
	 */
	private void showScore(int score) {
		if (score > 4000)
			imageView.setImageResource(IMAGE_POOL[4]);
		else if (score > 3000)
			imageView.setImageResource(IMAGE_POOL[3]);
		else if (score > 2000)
			imageView.setImageResource(IMAGE_POOL[2]);
		else if (score > 1000) 
			imageView.setImageResource(IMAGE_POOL[1]);
		else
			imageView.setImageResource(IMAGE_POOL[0]);
	}
}
