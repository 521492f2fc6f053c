/*
 * Robolectric test of the cacophony screen opened from icon 1. It checks that one button per sound
 * is laid out in rows of five, and that tapping a button plays its own sound through the
 * activity's SoundFX pool, which is reached by reflection.
 */
package com.selvoro.inapp.cacophony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.LinearLayout;

import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CacophonyTest {

	@Test
	public void oneButtonPerSoundInRowsOfFiveAndTapPlaysIt() throws Exception {
		CacophonyActivity activity = AppNav.open(CacophonyActivity.class, 1).get();
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.lay_cacophonycontainer);
		// cacophony_00..06: a row of five, a row of two, then the ad row
		assertEquals(3, container.getChildCount());
		assertEquals(5, ((LinearLayout) container.getChildAt(0)).getChildCount());
		LinearLayout second = (LinearLayout) container.getChildAt(1);
		assertEquals(2, second.getChildCount());

		SoundFX fx = ReflectionHelpers.getField(activity, "soundFX");
		List<?> loaded = ReflectionHelpers.getField(fx, "soundIds");
		// Sounds load asynchronously, so this polls the soundIds list until all seven are in, at
		// most 100 waits of 20 ms (2 s), before tapping anything.
		for (int i = 0; i < 100 && loaded.size() < 7; i++) {
			Thread.sleep(20);
		}
		// The second row's second button is the seventh sound overall (5 + 2), so cacophony_06
		// must play and its neighbour cacophony_05 must not.
		second.getChildAt(1).performClick();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(fx, "soundPool"));
		assertTrue(pool.wasResourcePlayed(R.raw.cacophony_06));
		assertFalse(pool.wasResourcePlayed(R.raw.cacophony_05));
	}
}
