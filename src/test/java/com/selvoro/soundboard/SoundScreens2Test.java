/*
 * Covers three more screens reached from Start: the detector behind its intro screen, the piano
 * and the shaker. Each is driven by touch or accelerometer events. Each is checked by the samples
 * its soundPool played and by the resource each ImageView's drawable was loaded from.
 */
package com.selvoro.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.MainStinkyAssDetector;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundScreens2Test {

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Unlike the helper in the other suite, this one varies x and keeps y at 10, because these
		// screens are driven along the width.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	private static int shown(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static ShadowSoundPool pool(Object screen) {
		// Reads the private soundPool field by name from whichever screen is given.
		return shadowOf((SoundPool) ReflectionHelpers.getField(screen, "soundPool"));
	}

	@Test
	public void stinkyAssDetectorFillsBarLoopsStripSoundAndEmpties() throws Exception {
		IntroStinkyAssDetector intro = AppNav.open(IntroStinkyAssDetector.class, 6).get();
		intro.findViewById(R.id.ViewIntroStinkyAssDetectorBack).performClick();
		// The intro's back view finishes it, so a fresh launch is needed to try its start view.
		assertTrue(intro.isFinishing());
		intro = AppNav.open(IntroStinkyAssDetector.class, 6).get();
		intro.findViewById(R.id.ViewIntroStinkyAssDetectorStart).performClick();
		// follow handles the start view's intent whether or not it passes through VideoAd.
		MainStinkyAssDetector main = AppNav.follow(intro, MainStinkyAssDetector.class).get();

		View touch = main.findViewById(R.id.ViewMainStinkyAssDetectorTouch);
		ImageView bar = (ImageView) main.findViewById(R.id.ImageViewMainStinkyAssDetectorBar);
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		touch(touch, MotionEvent.ACTION_DOWN, 1);
		// Crossing a fifth of the width starts stinkyassdetector_1 with loop -1, which SoundPool
		// repeats until stopped; the far edge switches to the fourth sample and the full bar19
		// image.
		touch(touch, MotionEvent.ACTION_MOVE, width / 5 + 1);
		assertEquals(-1, pool(main).getResourcePlaybacks(R.raw.stinkyassdetector_1).get(0).loop);
		touch(touch, MotionEvent.ACTION_MOVE, width - 1);
		assertEquals(-1, pool(main).getResourcePlaybacks(R.raw.stinkyassdetector_4).get(0).loop);
		assertEquals(R.drawable.stinkyassdetector_bar19, shown(bar));

		touch(touch, MotionEvent.ACTION_UP, width - 1);
		// After release the bar drains over time, so the loop waits up to 6 s of real time for
		// bar0.
		for (int i = 0; i < 60 && shown(bar) != R.drawable.stinkyassdetector_bar0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(R.drawable.stinkyassdetector_bar0, shown(bar));
	}

	@Test
	public void fartPianoKeysPlayChosenCategoryAndShowPressed() {
		MainFartPiano piano = AppNav.open(MainFartPiano.class, 8).get();
		ImageView first = (ImageView) piano.findViewById(R.id.ImageViewFartPianoButtonWhite1);
		touch(first, MotionEvent.ACTION_DOWN, 1);
		assertTrue(pool(piano).wasResourcePlayed(R.raw.fartpiano_1_1));

		// This view switches the piano to the third sample set, named fartpiano_3_ followed by the
		// key number.
		piano.findViewById(R.id.ViewMainFartPianoExtreme).performClick();
		for (int key = 1; key <= 14; key++) {
			// Keys 1 to 8 are the views White1 to White8, and keys 9 to 14 are Black1 to Black6;
			// key 10, for example, is Black2 and plays fartpiano_3_10.
			String name = key <= 8 ? "White" + key : "Black" + (key - 8);
			String color = key <= 8 ? "white" : "black";
			ImageView v = (ImageView) piano.findViewById(piano.getResources().getIdentifier(
					"ImageViewFartPianoButton" + name, "id", piano.getPackageName()));
			touch(v, MotionEvent.ACTION_DOWN, 1);
			int sound = piano.getResources().getIdentifier("fartpiano_3_" + key, "raw", piano.getPackageName());
			assertEquals(name, 1, pool(piano).getResourcePlaybacks(sound).size());
			assertEquals(name, piano.getResources().getIdentifier("fartpiano_" + color + "_pressed",
					"drawable", piano.getPackageName()), shown(v));
			touch(v, MotionEvent.ACTION_UP, 1);
			assertEquals(name, piano.getResources().getIdentifier("fartpiano_" + color,
					"drawable", piano.getPackageName()), shown(v));
			// Still one playback after release, so lifting a key plays nothing.
			assertEquals(name, 1, pool(piano).getResourcePlaybacks(sound).size());
		}
	}

	private static void shake(float x, float y) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, 9.8f}).build());
	}

	@Test
	public void fartShakerScoresLevelsOnceAndShowsScoreWhenResting() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainFartShaker shaker = AppNav.open(MainFartShaker.class, 9).get();
		ImageView image = (ImageView) shaker.findViewById(R.id.ImageViewFartShakerMain);
		// This shake comes before the start button is clicked and must add nothing to the score.
		shake(19, 0); // not running yet: no points
		shaker.findViewById(R.id.ViewMainFartShakerButton).performClick();
		assertEquals(R.drawable.fartshaker_shake, shown(image));

		// 10 + 40 + 100, the held level once, 8 axis changes at level 3, then 10 + 40 on y: 1000
		shake(13, 0);
		shake(17, 0);
		shake(19, 0);
		shake(19, 0);
		for (int i = 0; i < 8; i++) {
			shake(i % 2 == 0 ? 0 : 19, i % 2 == 0 ? 19 : 0);
		}
		shake(0, 13);
		shake(0, 17);
		shake(0, 17);
		assertTrue(pool(shaker).wasResourcePlayed(R.raw.fartshaker2));

		// 600 ms of rest is not enough to show the result; after another 2100 ms, a still reading
		// swaps in the level 5 image.
		Thread.sleep(600);
		shake(0, 0);
		assertEquals(R.drawable.fartshaker_shake, shown(image));
		Thread.sleep(2100);
		shake(0, 0);
		assertEquals(R.drawable.fartshaker_level5, shown(image));
	}
}
