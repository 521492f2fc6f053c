/*
 * Plays a random fart sound when the background image is pressed or the device is turned far
 * enough. All 20 samples are loaded into a SoundPool at creation, and both the touch listener and
 * the orientation listener end in playSound. The orientation listener records which 90-degree
 * quadrants the screen-corrected angle has visited and plays once two are set, then clears the
 * record. onStart clears the record and enables the listener, onStop disables it, and onDestroy
 * releases the pool.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.Random;

public class MainFartCushion extends Activity {

	private final int[] SOUND_FILES = { R.raw.fart_0, R.raw.fart_1, R.raw.fart_2, R.raw.fart_3, R.raw.fart_4, R.raw.fart_5, R.raw.fart_6,
						R.raw.fart_7, R.raw.fart_8, R.raw.fart_9, R.raw.fart_10, R.raw.fart_11, R.raw.fart_12, R.raw.fart_13, R.raw.fart_14,
						R.raw.fart_15, R.raw.fart_16, R.raw.fart_17, R.raw.fart_18, R.raw.fart_19 };
	
	private InAppSpot appSpot;
	private ImageView[] imageView = new ImageView[2];
	/**
	 * Ids returned by SoundPool.load, each at the same index as its resource in SOUND_FILES.
	 */
	private int[] soundId = new int[SOUND_FILES.length];
	private OrientationEventListener oEventListener;
	private SoundPool soundPool;
	/**
	 * One flag per quadrant of the corrected angle: 0-89, 90-179, 180-269 and 270-359.
	 */
	private boolean[] orientationPool = new boolean[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fartcushion);
		
		imageView[0] = (ImageView) findViewById(R.id.ImageViewFartCushionBackground);
		imageView[1] = (ImageView) findViewById(R.id.ImageViewFartCushionBack);
		
		
		// Allows up to 30 streams at once, so quick repeated presses overlap rather than cut each
		// other off.
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
		
		for(int i=0; i<SOUND_FILES.length; i++){
			soundId[i] = soundPool.load(getBaseContext(), SOUND_FILES[i], 1);
		}
		
		
		imageView[0].setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						playSound();
						break;
				}
				
				// Returning false leaves the touch unconsumed; only the press itself matters here.
				return false;
			}			
		});
		
		imageView[1].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				finish();				
			}			
		});
		
		oEventListener = new OrientationEventListener(this){

			@Override
			public void onOrientationChanged(int orientation) {
			    // Reported when the angle cannot be determined, such as when the device lies flat.
			    // Such readings mark no quadrant.
			    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			        return; // ignore
			    }

			    // The sensor angle is relative to the device, so the current display rotation is
			    // added to make it relative to the screen in use.
			    int rotation = getWindowManager().getDefaultDisplay().getRotation();
			    switch (rotation)
			    {
			        case Surface.ROTATION_90:
			        	{ orientation += 90; }
			        break;
			        
			        case Surface.ROTATION_180:
			        	{ orientation += 180; }
			        break;
			        
			        case Surface.ROTATION_270:
			        	{ orientation += 270; }
			        break;
			    }

			    // orientation: 360 -> stand, ~270 -> left, ~180 -> head stand, ~90 -> right

			    orientation = (orientation >= 360 ) ? orientation - 360 : orientation;
			    
			    // The sum is at most 359 + 270 = 629, so the single 360 subtraction always lands
			    // it in 0..359. For example, 350 with ROTATION_90 gives 440, then 80, which marks
			    // quadrant 0.
			    if(orientation < 90){
			    	orientationPool[0] = true;
			    }else if(orientation >= 90 && orientation < 180){
			    	orientationPool[1] = true;
			    }else if(orientation >= 180 && orientation < 270){
			    	orientationPool[2] = true;
			    }else{
			    	orientationPool[3] = true;
			    }
			    
			    orientationSensor();
			}
			
			/**
			 * plays a sound once the device has passed through at least
			 * two orientation quadrants, then starts counting anew.
			 */
			private void orientationSensor(){
				int count = 0;
				
				for(int i=0; i<orientationPool.length; i++){
					if(orientationPool[i]){ count++; }				
				}
				
				// Readings of 80 and then 95 degrees set flags 0 and 1 and trigger a sound, even
				// though the turn was only 15 degrees.
				if(count >= 2){
					for(int i=0; i<orientationPool.length; i++){
						orientationPool[i] = false;
					}
					playSound();
				}
			}			
		};
		
		
		// advertisement ////////////////////////////////////////////////////////

		appSpot = new InAppSpot(this, (ImageView) findViewById(R.id.ImageAppSpotCushion), "FartSoundBoard");
		appSpot.start(500);

		// -----------------------------------------------------------------------
		
		// advertisement ////////////////////////////////////////////////////////
		
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		
		// -----------------------------------------------------------------------

		
		// select volume button for activity
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}

	@Override
	public void onStart(){
		super.onStart();		
		
		// Drops quadrants visited before the screen was hidden, so returning cannot trigger a
		// sound from stale flags.
		for(int i=0; i<orientationPool.length; i++){ orientationPool[i] = false; }
		oEventListener.enable();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		oEventListener.disable();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(appSpot != null){ appSpot.stop(); }
		soundPool.release();
	}
	
	/**
	 * plays a random fart sound
	 */
	public void playSound(){						
    	// A new Random on each call; nextInt picks any of the 20 ids with equal chance, played at
    	// volume 1 on both sides, priority 1, no loop and normal rate.
    	soundPool.play(soundId[new Random().nextInt(soundId.length)], 1, 1, 1, 0, 1);		 
	}
	
}
