/*
 * Runs a seven-step gift animation, steps 0 to 6, with a looping background track and per-step
 * sound effects. It advances on touch or when a step's animation finishes, unless Animations marks
 * that step as the end. nextAnimation alone advances the counter: it wraps it, restarts the
 * background player if it is not playing, stops it at step 6, and starts the step's sound and
 * FrameAnimation. onResume steps the counter back one first, so the step that was paused replays,
 * while onPause stops the animation, sound and music.
 */
package com.selvoro.inapp.gift;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class GiftActivity extends Activity implements View.OnTouchListener  {

	static final String INAPP_ID = "gift";
	
	private FrameAnimation frameAnimation;
	private Sound sound;
	private Ad ad;
	
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * -1 means no step has played yet, and the first nextAnimation turns it into 0.
	 */
	private int animation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.inapp_gift_giftactivity);
 
	    ImageView imageView = (ImageView) findViewById(R.id.ImageViewGiftAnimation); 
	    imageView.setOnTouchListener(this);
	    frameAnimation = new FrameAnimation(GiftActivity.this, imageView, INAPP_ID);
	    frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			
			@Override
			public void onSlide(int slide) {
			}
			
			@Override
			public void onResourceLoaded() {
			}
			
			@Override
			public void onAnimationFinish(int animation) {
				// Last animation left open will end animation
				if(!Animations.isEndAnimation(animation)) {
					nextAnimation();
				}
			}
		});
	    frameAnimation.loadResource();
	    
	    sound = new Sound(getApplicationContext());
	    
	    ad = new Ad(GiftActivity.this, (LinearLayout) findViewById(R.id.LinearLayoutGiftAd));
	    
        FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(GiftActivity.this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		
	    // Volume keys adjust the music stream that the background track and sounds use.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ad.start(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paused at step 3, the counter drops to 2 and nextAnimation brings it back to 3. At -1 it
		// is left alone so the first step is 0.
		if(animation != -1) {
			animation--;
		}
		nextAnimation();
		
		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		frameAnimation.stop();
		sound.stop();
		
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		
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
		sound.destroy();
		mediaPlayer.release();
		
		ad.destroy(false);
	}

	private void nextAnimation() {
		animation++;
		
		// Wraps after the last step: 7 becomes 0.
		if(animation > 6) {
		    animation = 0;
		}
		
		// The previous player is released before a new one is created, whether it is the initial
		// empty one or one stopped in onPause.
		if(!mediaPlayer.isPlaying()) {
			// Free the previous player before replacing it
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.gift_background);
		    mediaPlayer.setLooping(true);
		    mediaPlayer.start();
		}
		
		// Step 6 silences the background track, and its own sound loops in its place.
		if(animation == 6) {
			mediaPlayer.stop();
		}
		
		// Stop currently playing sound
		sound.stop();
			
		// Play sound for current animation
		if(Animations.hasSoundFX(animation)) {
			sound.play(animation, animation == 6); // When last animation, then loop till onDestroy or animation is finished
		}
		
		// Play current animation
		frameAnimation.play(animation, (Animations.isLooping(animation) ? -1 : 1));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int currentAnim = frameAnimation.currentAnimation();
		
		// Only ACTION_DOWN advances, so one tap moves one step, and only when Animations allows
		// touch on the current step.
		if(Animations.isTouchable(currentAnim) && event.getAction() == MotionEvent.ACTION_DOWN) {
			nextAnimation();
		}
		
		// Returning false leaves the touch event unconsumed.
		return false;
	}
}
