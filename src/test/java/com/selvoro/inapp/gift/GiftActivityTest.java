/*
 * Robolectric tests of the gift screen (icon 17), which steps through the animations gift_a0 to
 * gift_a6. Some animations wait for a touch, others hand on once their frames are done, and sounds
 * and background music follow each step. Media players are collected through the create listener
 * so that music() can check the newest one. Every media source is given a 60 s length so the music
 * keeps playing. The main looper is driven by hand with idle, so a frame changes only when the
 * test advances the clock.
 */
package com.selvoro.inapp.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<GiftActivity> controller;
    private ImageView image;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = AppNav.open(GiftActivity.class, 17);
        image = controller.get().findViewById(R.id.ImageViewGiftAnimation);
        // Runs whatever was posted at start-up, so the first frame and the music are already in
        // place when each test begins.
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch() {
        // A single ACTION_DOWN at (10, 10) counts as a touch; idle(0) then runs whatever the touch
        // posted.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(0);
    }

    /** The frame on screen, e.g. "gift_a1_0" (animation 1, frame 0). */
    private String frame() {
        // Maps the drawable back to the resource it was created from and returns that resource's
        // entry name.
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private boolean music() {
        // Checks only the most recently created player, and throws IndexOutOfBoundsException if
        // none was created.
        return players.get(players.size() - 1).isPlaying();
    }

    private ShadowSoundPool sounds() {
        // Reaches the SoundPool through the activity's sound field and then that object's
        // soundPool field, both by reflection, so renaming either field breaks these tests.
        return shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "sound"), "soundPool"));
    }

    @Test
    public void touchableAnimationsWaitForTouchOthersHandOn() {
        assertEquals("gift_a0_0", frame());
        assertTrue(music());
        // Three seconds without a touch leave animation 0 running: a touchable animation may cycle
        // its frames but never hands on by itself.
        idle(3000);
        assertTrue(frame().startsWith("gift_a0_"));
        touch();
        assertEquals("gift_a1_0", frame());
        touch(); // 1 is not touchable: the touch does not move on
        assertEquals("gift_a1_0", frame());
        // Frame a1_1 appears at 150 ms and animation 2 at 300 ms, so each frame of animation 1
        // lasts 150 ms.
        idle(150);
        assertEquals("gift_a1_1", frame());
        idle(150);
        assertEquals("gift_a2_0", frame());
        idle(3000);
        assertTrue(frame().startsWith("gift_a2_"));
    }

    @Test
    public void soundsPlayAndTheLastLoopsWithoutMusic() {
        int[] sound = {R.raw.gift_1, R.raw.gift_3, R.raw.gift_5};
        for (int i = 0; i < 3; i++) {
            touch(); // 0, 2, 4 move on to 1, 3, 5, which hand on to 2, 4, 6
            assertEquals("gift_a" + (2 * i + 1) + "_0", frame());
            // loop 0 means a single play, whereas gift_6 below is played with loop -1, which
            // repeats until stopped.
            assertEquals(0, sounds().getResourcePlaybacks(sound[i]).get(0).loop);
            assertTrue(music());
            idle(300);
        }
        assertEquals("gift_a6_0", frame());
        // Only the last animation runs without music; its own looping sound replaces it.
        assertFalse(music());
        assertEquals(-1, sounds().getResourcePlaybacks(R.raw.gift_6).get(0).loop);
        idle(5000);
        assertTrue(frame().startsWith("gift_a6_"));
        touch(); // 0 follows 6, with the music again
        assertEquals("gift_a0_0", frame());
        assertTrue(music());
    }

    @Test
    public void comingBackReplaysTheInterruptedAnimation() {
        touch();
        idle(150);
        assertEquals("gift_a1_1", frame());
        // Pausing and stopping must stop the music and freeze the frame, even though the clock
        // then runs on for 3 s.
        controller.pause().stop();
        assertFalse(music());
        idle(3000);
        assertEquals("gift_a1_1", frame());
        controller.restart().resume();
        idle(0);
        // On coming back, the interrupted animation restarts from frame 0 and its sound plays a
        // second time.
        assertEquals("gift_a1_0", frame());
        assertEquals(2, sounds().getResourcePlaybacks(R.raw.gift_1).size());
        assertTrue(music());
        idle(300);
        assertEquals("gift_a2_0", frame());
    }

    @Test
    public void comingBackToTheLastKeepsTheMusicOff() {
        for (int i = 0; i < 3; i++) {
            touch();
            idle(300);
        }
        controller.pause().stop().restart().resume();
        idle(0);
        assertEquals("gift_a6_0", frame());
        assertFalse(music());
        // get(1) is the second playback of gift_6, the one made on coming back, and it must loop
        // again.
        assertEquals(-1, sounds().getResourcePlaybacks(R.raw.gift_6).get(1).loop);
    }
}
