/*
 * Robolectric tests of the wheel of fortune screen (icon 19). A swipe across the frame spins the
 * wheel, and its rotation in degrees is read by reflection after idling the looper. When the wheel
 * stops it plays one spin_wheel_<segment> sound through a MediaPlayer. Players are collected by
 * the create listener, so their count shows how many stop sounds played.
 */
package com.selvoro.inapp.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selvoro.inapp.spin.wheeloffortune.SpinMainActivity;
import com.selvoro.inapp.spin.wheeloffortune.Wheel;
import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/** The wheel screen (icon 19) on a 320 x 470 px display: a swipe spins it, its stop plays a sound. */
@RunWith(RobolectricTestRunner.class)
public class SpinTest {

	private final List<MediaPlayer> players = new ArrayList<>();

	private ActivityController<SpinMainActivity> controller;

	private SpinMainActivity spin;

	@Before
	public void open() {
		// Gives every media source a 60 s length, so a stop sound stays started while the test
		// checks it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = AppNav.open(SpinMainActivity.class, 19);
		spin = controller.get();
	}

	@Test
	public void swipeSpinsTheWheelThatSlowsDownAndStops() {
		swipe(50, 100, 150, 100); // top, to the right: clockwise
		// first is the rotation after 160 ms and second is the turn added over the next 160 ms;
		// both positive with second smaller shows a clockwise spin that slows down.
		float first = idle(160), second = idle(160) - first;
		assertTrue(first > 0 && second > 0 && second < first);
		float stop = idle(15000);
		// After 15 s the wheel has stopped, so one more second changes nothing.
		assertEquals(stop, idle(1000), 0);

		swipe(50, 400, 250, 400); // bottom, to the right, twice as far: counter-clockwise, farther
		// The second spin turns counter-clockwise from where the first stopped and travels
		// farther, so the rotation falls below zero by more than the first spin added.
		assertTrue(stop - idle(15000) > stop);
	}

	@Test
	public void stopPlaysTheSoundOfTheSegmentUnderTheArrowOnce() {
		swipe(300, 400, 300, 200); // right, upwards: counter-clockwise
		float rotation = idle(15000);
		assertTrue(rotation < 0);
		assertEquals(1, players.size());
		// The segment under the arrow is floor((rotation + 10) / 20) mod 18, plus 1: eighteen
		// 20-degree segments, with segment 1 centred on 0. floorMod keeps the result in 0..17 for
		// negative rotations.
		assertEquals(raw(Math.floorMod((int) Math.floor((rotation + 10) / 20), 18) + 1), playing());

		// Segment 1 spans -10..10 degrees, however many turns and in either direction
		spin.onWheelStop(355);
		assertEquals(raw(1), playing());
		spin.onWheelStop(-50);
		assertEquals(raw(17), playing());
		spin.onWheelStop(1090);
		assertEquals(raw(2), playing());
	}

	@Test
	public void leavingStopsTheWheelAndItsSound() {
		swipe(50, 100, 150, 100);
		idle(15000);
		MediaPlayer sound = players.get(0);
		assertEquals(State.STARTED, shadowOf(sound).getState());
		swipe(50, 100, 250, 100);
		float turning = idle(160);

		controller.pause().stop();
		// Leaving releases the stop sound, so its player reaches END, and freezes the wheel: the
		// rotation taken 160 ms into the second spin holds through 15 s of idling, and no new
		// player is created.
		assertEquals(State.END, shadowOf(sound).getState());
		assertEquals(turning, idle(15000), 0);
		assertEquals(1, players.size());

		// Back on the screen, the new wheel spins and stops again
		controller.start().resume();
		swipe(50, 100, 150, 100);
		assertTrue(idle(15000) > 0);
		// The stop after resuming creates a second player.
		assertEquals(2, players.size());
	}

	private void swipe(float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp, so the swipe carries no duration; only its start and
		// end points give its direction and length.
		spin.findViewById(R.id.FrameLayoutSpinMain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
		spin.findViewById(R.id.FrameLayoutSpinMain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Lets the wheel turn for ms and returns its rotation then. */
	private float idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// The wheel field is read on every call, because the screen may hold a new wheel after
		// coming back.
		Wheel wheel = ReflectionHelpers.getField(spin, "wheel");
		return wheel.getRotation();
	}

	private int playing() {
		return shadowOf(players.get(players.size() - 1)).getSourceResId();
	}

	private int raw(int segment) {
		return spin.getResources().getIdentifier("spin_wheel_" + segment, "raw", spin.getPackageName());
	}
}
