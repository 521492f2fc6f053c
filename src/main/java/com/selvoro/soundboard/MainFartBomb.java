/*
 * Runs a countdown that ends in a fart sound. Two spinners choose the sample and the delay, and
 * the start view hides that form and shows a number label. A java.util.Timer ticks once a second
 * and posts each tick to the main thread, where the label counts down to zero. Once the count
 * passes zero the timer is cancelled and playAudio plays the chosen sample, whose completion
 * callback calls reset to restore the form. onStop cancels the timer and onStart calls reset, so
 * leaving the screen abandons a running countdown.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainFartBomb extends Activity {

	/**
	 * Indexed by the audio spinner's position, so that spinner's entries must list the same 20
	 * samples in the same order.
	 */
	private final int[] AUDIO_FILES = { R.raw.fart_0, R.raw.fart_1, R.raw.fart_2, R.raw.fart_3, R.raw.fart_4, R.raw.fart_5,
						R.raw.fart_6, R.raw.fart_7, R.raw.fart_8, R.raw.fart_9, R.raw.fart_10, R.raw.fart_11, R.raw.fart_12,
						R.raw.fart_13, R.raw.fart_14, R.raw.fart_15, R.raw.fart_16, R.raw.fart_17, R.raw.fart_18, R.raw.fart_19 };
	/**
	 * Countdown lengths in seconds, indexed by the timer spinner's position; the spinner must
	 * offer the same 11 entries or startCountdown reads past the end.
	 */
	private final int[] TIMER = { 5, 10, 15, 20, 30, 45, 60, 90, 120, 180, 240 };
	
	private Animation animation;
	private InAppSpot appSpot;
	private LinearLayout linearLayout;
	private MediaPlayer mediaPlayer;
	private Spinner[] spinner = new Spinner[2];
	private Timer timer;
	/**
	 * Seconds still to show; only changed on the main thread because every tick goes through the
	 * handler.
	 */
	private int timerCounter;
	private TextView textView;
	private View[] view = new View[2];
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fartbomb);
        
        spinner[0] = (Spinner) findViewById(R.id.SpinnerMainFartBombAudio); // fart samples
        spinner[1] = (Spinner) findViewById(R.id.SpinnerMainFartBombTimer); // countdown timer
        
        view[0] = findViewById(R.id.ViewMainFartBombBack);
        view[1] = findViewById(R.id.ViewMainFartBombStart);
        
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMainFartBombForm); // timer ui holder
        textView = (TextView) findViewById(R.id.TextViewMainFartBombTimer);
        
        spinner[0].setSelection(0);
		spinner[1].setSelection(0);
		
		animation = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
		
		view[0].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				finish();				
			}			
		});
		
		view[1].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				startCountdown();				
			}			
		});

		
		// advertisement ////////////////////////////////////////////////////////

		appSpot = new InAppSpot(this, (ImageView) findViewById(R.id.img_bombadspot), "FartSoundBoard");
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
    	// Runs on every return to the screen, so a countdown abandoned by onStop leaves the form
    	// visible again.
    	reset();
    }

    @Override
    public void onStop(){
    	super.onStop();
    	// Cancelling here keeps a pending tick from reaching playAudio while the activity is
    	// hidden.
    	if(timer != null){ timer.cancel(); }
    	if(mediaPlayer != null){ mediaPlayer.release(); }
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	if(appSpot != null){ appSpot.stop(); }
    }
    
    /**
     * resets the UIs default appearance
     */
    private void reset(){
    	linearLayout.setVisibility(View.VISIBLE);
		textView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * starts the countdown timer.
     */
    private void startCountdown() {
		linearLayout.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.VISIBLE);
		timerCounter = TIMER[spinner[1].getSelectedItemPosition()];
		// Created on the main thread, since this runs from a click, so runnables posted to it may
		// update the views that the Timer thread must not touch.
		final Handler handler = new Handler();
		timer = new Timer();	
		// The first tick runs at once, then once a second. With the first timer entry (5) the
		// label shows 5, 4, 3, 2, 1, 0. After 0 is shown the counter is -1, so the timer stops and
		// the sample starts about five seconds after the press.
		timer.schedule(new TimerTask(){			
			@Override
			public void run() {
				handler.post(new Runnable(){
					@Override
					public void run() {
						textView.startAnimation(animation);
						// Shows the value before decrementing it, which is why 0 appears before
						// the check below stops the timer.
						textView.setText(String.valueOf(timerCounter--));

						if(timerCounter < 0){
							timer.cancel();
							playAudio();
						}						
					}					
				});				
			}			
		}, 0, 1000);
	}
    
    /**
     * Creates a mediaplayer and plays the selected audio file after timer finishes or resets
     * the timer when audio playing has finished.
     * 
     */
    private void playAudio(){
    	if(mediaPlayer != null){ mediaPlayer.release(); }
    	mediaPlayer = MediaPlayer.create(this, AUDIO_FILES[spinner[0].getSelectedItemPosition()]);
		
    	// An IllegalStateException or IOException from prepare is ignored, so the listeners below
    	// are still attached.
    	try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {			
		} catch (IOException e) {
		}
    	
    	mediaPlayer.setOnPreparedListener(new OnPreparedListener(){
    		public void onPrepared(MediaPlayer mp) {
    			mp.start();				
    		}			
    	});
    	
    	// Brings the form back once the sample has finished.
    	mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
    		public void onCompletion(MediaPlayer mp) {
    			reset();				
    		}			
    	});
    }
  
}
