package com.selvoro.inapp.spin.wheeloffortune;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.spin.wheeloffortune.Wheel.OnWheelListener;
import com.selvoro.marketing.Ad;
import com.selvoro.particleengine.BackgroundLayer;
import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;
import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.InAppSpot;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor4B;

/**
 * Hosts the cocos2d wheel and turns one swipe into a single spin with a direction, then plays the
 * sound of the segment it stops on.
 */
public class SpinMainActivity extends Activity implements 
		OnTouchListener, OnWheelListener  {

	private enum Location {
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT
	}

	private final String appId = "wheeloffortune";

	private CCGLSurfaceView gLSurfaceView;

	private CCScene scene = CCScene.node();

	private Wheel wheel;

	private float xStart, yStart;

	private Location location;

	private boolean blockMove;

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private long timeStart; 

	private Ad ad;

	private Sound sound;

	private InAppSpot[] appSpot = new InAppSpot[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spin_wheeloffortune1);

		// Control the correct particle engine
		Density.detectDensity(this);
		Particles.detectParticles();

		// Get the metrics of the display
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Create the OpenGL Surface View
		gLSurfaceView = new CCGLSurfaceView(this);

		//Associate the Touchlistener to the FrameLayout
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutSpinMain);
		frameLayout.setOnTouchListener(this);

		//Add the OpenGL Surface View to the FrameLayout
		frameLayout.addView(gLSurfaceView, 0);

		// Initialize the sound
		sound = new Sound(getApplicationContext());

		int id;
		// The view ids are looked up by name, ImageViewSpinAppSpot1 and ImageViewSpinAppSpot2, so
		// the layout must have one per slot; getIdentifier returns 0 for a missing name.
		for (int i = 0; i < appSpot.length; i++) {
			id = getResources().getIdentifier("ImageViewSpinAppSpot" + (i + 1), 
					"id", getPackageName());
			appSpot[i] = new InAppSpot(this, (ImageView)findViewById(id),
					"FartSoundBoard" + (i + 1));
			appSpot[i].start(500);
		}

		// Start the Ads
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutSpinMainAd));

		// InAppBrowser
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);

		iab.start(Start.classPool, Start.extraPool);

		// Set the Volume Control
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Activate Screen On
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Attach OpenGL Particle Engine to the Activity (Surface-View)
        CCDirector.sharedDirector().attachInView(gLSurfaceView);

		// Set the orientation to portrait
		CCDirector.sharedDirector().setDeviceOrientation(1);
		// Hide the FPS display
		CCDirector.sharedDirector().setDisplayFPS(false);
		// Set the Framerate to 60 Frames per Second
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);

		// Run the OpenGL Particle Engine
		CCDirector.sharedDirector().runWithScene(scene);

		// Create the BackgroundLayer, style it and add it to the cocos2d scene
		BackgroundLayer background = new BackgroundLayer(ccColor4B.ccc4(0, 0, 0, 0), 
				"spin/" + appId + "/background.jpg");
		// The scene keeps its children across restarts only until onStop clears them, so adding
		// them again on each start does not stack duplicates.
		scene.addChild(background);

		// Create the Wheel, style it and add it to the Cocos2d scene
		wheel = new Wheel(ccColor4B.ccc4(0, 0, 0, 0), "spin/" + appId + "/wheel.png");
		wheel.setOnWheelListener(this);
		scene.addChild(wheel);

		// Create the arrow and add it to the Cocos2d scene
		Arrow arrow = new Arrow(ccColor4B.ccc4(0, 0, 0, 0), "spin/" + appId + "/arrow.png", 
				wheel.getFullHeight() / 2);
		// The arrow is placed from the wheel's height, so it must be created after the wheel.
		scene.addChild(arrow);

		// Start the ads during the opengl layer starts to draw
		ad.start(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sound.stop();
		SoundEngine.sharedEngine().pauseSound();
		CCDirector.sharedDirector().pause();
		ad.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		wheel.stop();
		scene.removeAllChildren(true);
		CCDirector.sharedDirector().end();
		ad.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		sound.destroy();
		
		for (InAppSpot appSpotTmp : appSpot) {
			// Skips any slot that was never filled.
			if (appSpotTmp != null) {
				appSpotTmp.stop();
			}
		}

		ad.destroy(false);
	}

	/**
	 * Screen halves use integer division, so on an odd width the middle pixel counts as right.
	 */
	private void calculateSpeed(float xStart, float xEnd, float yStart, float yEnd) {
		float way, xWay, yWay;
		boolean clockdirection = true;

		// Detect the location of the finger on the screen
		if (yStart < displayMetrics.heightPixels / 2) {
			if (xStart < displayMetrics.widthPixels / 2) {
				location = Location.TOP_LEFT;
			} else {
				location = Location.TOP_RIGHT;
			}
		} else {
			if (xStart < displayMetrics.widthPixels / 2) {
				location = Location.BOTTOM_LEFT;
			} else {
				location = Location.BOTTOM_RIGHT;
			}

		}

		xWay = xEnd - xStart;
		yWay = yEnd - yStart;

		if (xWay < 0) {
			// Absolute value: x - 2x = -x, so -30 becomes 30.
			xWay = xWay - (2 * xWay);
		}

		if (yWay < 0) {
			yWay = yWay - (2 * yWay);
		}

		// Detect the longer distance (x or y), makes the touch feeling better
		if (xWay > yWay) {
			way = xWay;
		} else {
			way = yWay;
		}
		
		// Calculate the distance to pix/dp
		way = way / Density.density;

		// Detect the direction of the finger to decide the turning direction of the wheel
		switch (location) {
		// When xWay equals yWay no branch matches and the spin stays clockwise.
		case TOP_LEFT:
			if (xWay > yWay && xStart > xEnd) {
				clockdirection = false;
			} else if (xWay < yWay && yStart < yEnd) {
				clockdirection = false;
			}
			break;
		case TOP_RIGHT:
			if (xWay > yWay && xStart > xEnd) {
				clockdirection = false;
			} else if (xWay < yWay && yStart > yEnd) {
				clockdirection = false;
			}
			break;
		case BOTTOM_LEFT:
			if (xWay > yWay && xStart < xEnd) {
				clockdirection = false;
			} else if (xWay < yWay && yStart < yEnd) {
				clockdirection = false;
			}
			break;
		case BOTTOM_RIGHT:
			if (xWay > yWay && xStart < xEnd) {
				clockdirection = false;
			} else if (xWay < yWay && yStart > yEnd) {
				clockdirection = false;
			}
			break;
		}

		wheel.setRotation(way, clockdirection);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true keeps the MOVE and UP events of this gesture coming to us.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:

			blockMove = false;

			// Remember the start time to calculate if a swipe occurred or not
			timeStart = System.currentTimeMillis();

			// its necessary to use raw coordinates, otherwise the coordination is 
			//totally wrong, if the display rotates			
			xStart = motionEvent.getRawX();
			yStart = motionEvent.getRawY();

			break;

		case MotionEvent.ACTION_MOVE:
			// if a swipe occurred and the wheel got a new speed, the parameter blockMove becomes true,
			// so no new speed can be calculate - the new speed was already calculate the last swipe
			if(blockMove == false) {
				// its necessary to use raw coordinates, otherwise the coordination is 
				//totally wrong, if the display rotates			
				if(System.currentTimeMillis() >= (timeStart + 200)) {
					// A drag longer than 200 ms spins the wheel once, mid-gesture. blockMove stops
					// any later MOVE or the UP from spinning it again until the next DOWN.
					blockMove = true;
					calculateSpeed(xStart, motionEvent.getRawX(), yStart, motionEvent.getRawY());
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// its necessary to use raw coordinates, otherwise the coordination is 
			//totally wrong, if the display rotates
			if(blockMove == false) {
				// A flick that ends within 200 ms spins the wheel only here, on release.
				blockMove = true;
				calculateSpeed(xStart, motionEvent.getRawX(), yStart, motionEvent.getRawY());
			}

			break;
		}

		return true;
	}

	@Override
	public void onWheelStart() { }

	@Override
	public void onWheelTurnedStep(int soundId) { }

	@Override
	public void onWheelStop(float rotation) {
		boolean negative = false;
		int soundId;

		// Check if the Wheel is turning clockwise or counter clockwise
		if (rotation < 0) {
			negative = true;
		}

		// Calculate the absolute rotation value,
		// convert a negative value to a positive value
		if (negative) {
			rotation = rotation - (2 * rotation);
		}

		// Calculate the end value round - if up, or round - if down.
		// At the End the value will be between 0 and 360
		rotation %= 360;

		// If the rotation is negative, return the rotation into a positive value,
		// similar to the positive rotation
		if (negative) {
			// The result is always positive. For example, -50 becomes 50 and then 310.
			rotation = 360 - rotation;
		}

		// Add 10 to the value and divide it by 20 to match the rotation with the sound ID
		soundId = (int)((rotation + 10) / 20) % 18 + 1;

		// Play the sound of the position the wheel stopped at
		sound.play("spin_wheel_" + soundId, false);
	}
}
