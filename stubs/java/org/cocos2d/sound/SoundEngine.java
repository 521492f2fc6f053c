// Stand-in for cocos2d-android's SoundEngine (the cocos2d engine is not served): nothing plays
// through it here, so pausing has nothing to do.
package org.cocos2d.sound;

public class SoundEngine {

	private static final SoundEngine engine = new SoundEngine();

	public static SoundEngine sharedEngine() {
		return engine;
	}

	public void pauseSound() { }
}
