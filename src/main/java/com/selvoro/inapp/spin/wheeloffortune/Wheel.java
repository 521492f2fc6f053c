/*
 * Spins the layer itself, with the sprite at its origin scaled to 90% of the window width.
 * setRotation(way, clockdirection) sets a signed speed and schedules update once. update then
 * lowers the speed on each frame until it reaches zero, unschedules itself and calls onWheelStop.
 * The listener must be set before the first swipe.
 */
package com.selvoro.inapp.spin.wheeloffortune;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * The wheel in the middle of the display. A swipe sets it turning; on every frame it slows down,
 * and when it stands still it hands its rotation to the listener (degrees clockwise, counted on
 * over whole turns, negative after counter-clockwise turns).
 */
public class Wheel extends CCColorLayer implements UpdateCallback {

	public interface OnWheelListener {

		public void onWheelStart();

		public void onWheelTurnedStep(int soundId);

		public void onWheelStop(float rotation);
	}

	// Degrees per second for each dp of the swipe
	private static final float SPEED_PER_DP = 6;

	// Degrees per second the wheel loses each second
	private static final float DECELERATION = 400;

	private CCSprite wheel;

	private OnWheelListener listener;

	// Degrees per second, negative counter-clockwise
	private float speed;

	private boolean turning;

	public Wheel(ccColor4B color, String path) {
		super(color);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		wheel = CCSprite.sprite(path);
		wheel.setScale(winSize.width * 0.9f / wheel.getContentSize().width);
		addChild(wheel);
		setPosition(winSize.width / 2, winSize.height / 2);
	}

	public void setOnWheelListener(OnWheelListener listener) {
		this.listener = listener;
	}

	public float getFullHeight() {
		return wheel.getContentSize().height * wheel.getScale();
	}

	/**
	 * Gives the wheel a new speed from the length of the swipe (dp) in the given direction.
	 */
	public void setRotation(float way, boolean clockdirection) {
		// Example: a 100 dp swipe gives 600 degrees per second; losing 400 per second each second,
		// the wheel stops after 1.5 s, about 450 degrees later.
		speed = clockdirection ? way * SPEED_PER_DP : -way * SPEED_PER_DP;
		// A new swipe while the wheel is turning only replaces the speed, and scheduling is
		// skipped; a zero speed makes the next update stop the wheel and report it.
		if (!turning && speed != 0) {
			turning = true;
			schedule(this);
		}
	}

	public void update(float d) {
		float slower = Math.abs(speed) - DECELERATION * d;
		if (slower <= 0) {
			stop();
			listener.onWheelStop(getRotation());
			return;
		}
		speed = Math.signum(speed) * slower;
		// The one-argument setRotation is the layer's own rotation, not the two-argument method
		// above.
		setRotation(getRotation() + speed * d);
	}

	/** Stops the wheel where it is, without telling the listener. */
	public void stop() {
		speed = 0;
		turning = false;
		unschedule(this);
	}
}
