// Stand-in for cocos2d-android's CCDirector (the cocos2d engine is not served): instead of an
// OpenGL thread it runs the scene on the main looper. Every animation interval it calls the updates
// that the scene's nodes scheduled, with the seconds since the last frame, and redraws the attached
// view. pause() and end() stop the frames, resume() and runWithScene() start them again.
package org.cocos2d.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGSize;

public class CCDirector {

	private static CCDirector director;

	private View view;

	// Typed as a node, because tick() and visit() are this package's own.
	private CCNode scene;

	private Handler handler;

	private long interval = 16, lastFrame;

	private boolean paused;

	private final Runnable frame = new Runnable() {
		public void run() {
			mainLoop();
		}
	};

	public static CCDirector sharedDirector() {
		if (director == null) {
			director = new CCDirector();
		}
		return director;
	}

	public void attachInView(View view) {
		this.view = view;
	}

	/**
	 * Does nothing here, unlike cocos2d-android, which applies the orientation to its view.
	 */
	public void setDeviceOrientation(int orientation) { }

	/**
	 * Draws no counter here, unlike cocos2d-android, which shows the frames per second on screen.
	 */
	public void setDisplayFPS(boolean display) { }

	public void setAnimationInterval(double interval) {
		this.interval = (long) (interval * 1000);
	}

	public void runWithScene(CCScene scene) {
		this.scene = scene;
		paused = false;
		startAnimation();
	}

	public void pause() {
		paused = true;
		stopAnimation();
	}

	public void resume() {
		if (paused) {
			paused = false;
			startAnimation();
		}
	}

	public void end() {
		stopAnimation();
		scene = null;
		view = null;
	}

	/** The size of the display in pixels; cocos2d's origin is its bottom left corner. */
	public CGSize winSize() {
		// Measures the whole display rather than the attached view, whereas cocos2d-android
		// reports the size of its surface.
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return new CGSize(metrics.widthPixels, metrics.heightPixels);
	}

	Context context() {
		return view.getContext();
	}

	public void drawScene(Canvas canvas) {
		if (scene != null && view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			canvas.translate(-location[0], winSize().height - location[1]);
			scene.visit(canvas);
		}
	}

	private void startAnimation() {
		if (scene == null) {
			return;
		}
		stopAnimation();
		handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, interval);
	}

	private void stopAnimation() {
		if (handler != null) {
			handler.removeCallbacks(frame);
			handler = null;
		}
	}

	private void mainLoop() {
		long now = SystemClock.uptimeMillis();
		float d = (now - lastFrame) / 1000f;
		lastFrame = now;
		// Posted before the updates, so that an update which ends the director removes it again.
		handler.postDelayed(frame, interval);
		CCNode running = scene;
		running.tick(d);
		if (view != null) {
			view.invalidate();
		}
	}
}
