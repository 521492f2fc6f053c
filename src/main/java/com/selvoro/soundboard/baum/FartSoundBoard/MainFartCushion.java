/*
 * Plays a randomly chosen clip from twenty loaded sounds whenever the background image is pressed,
 * or whenever the device is turned through at least two quarter-ranges of orientation. onCreate
 * loads every clip into one SoundPool and wires up three listeners: a touch listener, a back
 * control and an orientation listener. The orientation listener marks the 90-degree quarter each
 * reading falls into in a shared flag array, and fires playSound once two quarters are marked.
 * onStart clears the flags and enables the listener, onStop disables it, and onDestroy releases
 * the pool.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.util.Random;

public class MainFartCushion extends Activity {
	
	private SoundPool soundPool;
	private OrientationEventListener oEventListener;
	/**
	 * Index 0 is the touch area that plays sounds; index 1 is the back control that closes the
	 * activity.
	 */
	private ImageView[] imageView = new ImageView[2];
	
	private final int[] SOUND_FILES = new int[] {
	    R.raw.fart_0,
		R.raw.fart_1,
		R.raw.fart_2,
		R.raw.fart_3,
		R.raw.fart_4,
		R.raw.fart_5,
		R.raw.fart_6,
		R.raw.fart_7,
		R.raw.fart_8,
		R.raw.fart_9,
		R.raw.fart_10,	
		R.raw.fart_11,
		R.raw.fart_12,
		R.raw.fart_13,
		R.raw.fart_14,
		R.raw.fart_15,	
		R.raw.fart_16,
		R.raw.fart_17,
		R.raw.fart_18,
		R.raw.fart_19
	};
	
	/**
	 * SoundPool ids returned by load, in the same order as SOUND_FILES, so playSound can pick any
	 * index from 0 to 19.
	 */
	private int[] soundId = new int[SOUND_FILES.length];
	/**
	 * One flag per 90-degree quarter of the orientation circle; all are cleared once two or more
	 * are set, and again on each onStart.
	 */
	private boolean[] orientationPool = new boolean[4];
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fartcushion);

        imageView[0] = (ImageView) findViewById(R.id.ImageViewFartCushionBackground);
        imageView[1] = (ImageView) findViewById(R.id.ImageViewFartCushionBack);

        // Allows up to 30 streams at once, so rapid presses can overlap.
        soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
        for (int i=0; i<SOUND_FILES.length; i++) {
        	soundId[i] = soundPool.load(getBaseContext(), SOUND_FILES[i], 1);
        }
        
	    imageView[0].setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:
			    		// Only ACTION_DOWN triggers playback, so one press gives one sound however
			    		// long it is held.
			    		playSound();
			    		break;
			    }
			    return false;
			}
		});
	    
		imageView[1].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		oEventListener = new OrientationEventListener(this) {
			
		    @Override
		    public void onOrientationChanged(int orientation) {
		        // Unknown readings mark no quarter and skip the count.
		        if(orientation == ORIENTATION_UNKNOWN) {
		            return;
		        }
		        else if(orientation<90) {
	            	orientationPool[0] = true;
	    	    }
		        else if(orientation>=90&&orientation<180) {
	            	orientationPool[1] = true;
	    	    }
		        else if(orientation>=180&&orientation<270) {
	            	orientationPool[2] = true;
	    	    }
		        else {
	            	orientationPool[3] = true;
	    	    }
		        
		        orientationSensor();
		    }
		    
		    // Example: a reading of 45 marks quarter 0, and a later 120 marks quarter 1. The count
		    // reaches 2, so all flags clear and one sound plays. Readings that stay inside one
		    // quarter never trigger.
		    private void orientationSensor() {
		    	int countTrue = 0;
		    	for (int i=0; i<orientationPool.length; i++) {
		    		if (orientationPool[i]) {
		    			countTrue++;
		    		}
		    	}
		    	
		    	// Falls mind. 2 Positionen durchlaufen wurden
		    	if (countTrue >= 2) {
		    		
		    		// OrientationPool zuruecksetzen
		    		for (int i=0; i<orientationPool.length; i++) {
		    			orientationPool[i] = false;
		    		}
		    				    		
		    		playSound();
		    		return;
		    	}
		    }
		};
    }
    
    @Override
    public void onStart() {
    	super.onStart();

    	// Clears marks left from before the activity was stopped, so an old quarter cannot combine
    	// with a new one.
    	for (int i=0; i<orientationPool.length; i++) {
    		orientationPool[i] = false;
    	}
  	    oEventListener.enable();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
       	oEventListener.disable();
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Frees all loaded clips; playSound must not run after this.
		soundPool.release();
	}
	
	public void playSound() {
		// nextInt(length) returns 0 to length-1, so each of the twenty clips can be chosen.
		Random randomGenerator = new Random();

		// Sound abspielen
	    soundPool.play(soundId[randomGenerator.nextInt(soundId.length)], 1.0f, 1.0f, 1, 0, 1.0f);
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
		     	// Opens a store search URI through ACTION_VIEW.
		     	Uri more = Uri.parse("market://search?q=pub:\"Sample Publisher\""); 
		     	startActivity(new Intent(Intent.ACTION_VIEW, more));
		     	break;
		    case R.id.op_exit:
				finish();
				break;
			default:
				// Returning false for unknown items lets other handlers process them.
				result = false;
				break;
	    }
	    
	    return result;
	}
}
