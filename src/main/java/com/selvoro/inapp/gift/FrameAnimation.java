/*
 * Plays frame-by-frame drawable animations. loadResource fills framePool with resource ids, then
 * play posts nextFrame, which shows one frame and reposts itself every FRAME_INTERVAL ms. play and
 * stop first cancel the pending post, so only one chain ever runs. The listener must be set before
 * loadResource.
 */
package com.selvoro.inapp.gift;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows the frames of an animation one after another in an ImageView. The frames are drawables
 * named [inappId]_a[animation]_[frame], both counted from 0.
 */
public class FrameAnimation {

	private static final int FRAME_INTERVAL = 150; // milliseconds each frame is shown

	public interface OnFrameAnimationListener {
		void onSlide(int slide);
		void onResourceLoaded();
		void onAnimationFinish(int animation);
	}

	private Context context;
	private ImageView imageView;
	private String inappId;
	private OnFrameAnimationListener listener;
	private Handler handler = new Handler();
	private ArrayList<ArrayList<Integer>> framePool = new ArrayList<ArrayList<Integer>>();
	private int animation;
	private int loops;
	private int frame;

	private Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			ArrayList<Integer> frames = framePool.get(animation);
			// A pass ends once the last frame has been shown for one interval. With loops 2, the
			// first end drops it to 1 and replays; the second drops it to 0, reports the finish
			// and posts nothing more, which leaves the last frame on screen. A value below 1 never
			// reaches zero, so it repeats.
			if (frame >= frames.size()) {
				frame = 0;
				// -1 loops forever
				if (loops > 0 && --loops == 0) {
					listener.onAnimationFinish(animation);
					return;
				}
			}
			imageView.setImageResource(frames.get(frame));
			listener.onSlide(frame++);
			handler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	public FrameAnimation(Context context, ImageView imageView, String inappId) {
		this.context = context;
		this.imageView = imageView;
		this.inappId = inappId;
	}

	public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
		this.listener = listener;
	}

	// Collects the frames of each animation until an animation has none
	public void loadResource() {
		ArrayList<Integer> frames;
		do {
			frames = new ArrayList<Integer>();
			int resId;
			// Both numbers count up from 0, taken from the list sizes. The first missing frame
			// ends an animation, and an animation with no frame 0 ends the whole scan.
			while ((resId = context.getResources().getIdentifier(inappId + "_a" + framePool.size() + "_" + frames.size(), "drawable", context.getPackageName())) != 0) {
				frames.add(resId);
			}
			if (!frames.isEmpty()) {
				framePool.add(frames);
			}
		} while (!frames.isEmpty());
		listener.onResourceLoaded();
	}

	// Plays the animation loops times through, -1 for ever
	public void play(int animation, int loops) {
		handler.removeCallbacks(nextFrame);
		this.animation = animation;
		this.loops = loops;
		frame = 0;
		handler.post(nextFrame);
	}

	public void stop() {
		handler.removeCallbacks(nextFrame);
	}

	public int currentAnimation() {
		return animation;
	}
}
