/*
 * Static lookup tables describe the gift's seven animations, and every method uses the animation
 * number directly as the array index.
 */
package com.selvoro.inapp.gift;

/**
 * What each animation of the gift (0 to 6) does. A touchable animation loops until a touch moves on;
 * the others play once and hand on to the next. The end animation (6) is not handed on.
 */
public class Animations {

	private static final int END_ANIMATION = 6;
	/**
	 * Index i holds the setting of animation i, so both tables must stay seven long; an animation
	 * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	private static final boolean[] SOUND_FX = {false, true, false, true, false, true, true};
	private static final boolean[] TOUCHABLE = {true, false, true, false, true, false, true};

	public static boolean isEndAnimation(int animation) {
		return animation == END_ANIMATION;
	}

	public static boolean hasSoundFX(int animation) {
		return SOUND_FX[animation];
	}

	// A touchable animation waits for the touch, so it runs until then
	public static boolean isLooping(int animation) {
		return TOUCHABLE[animation];
	}

	public static boolean isTouchable(int animation) {
		return TOUCHABLE[animation];
	}
}
