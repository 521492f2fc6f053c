/*
 * Exercises the sound screens opened from Start. Each test reaches its screen through AppNav and
 * drives it with clicks, touch events, sensor events and a faked microphone level. It then checks
 * which sample the screen's SoundPool or MediaPlayer was given. Screens that work from
 * java.util.Timer threads need real time to pass, so those tests sleep and then run the main
 * looper; the others only advance the looper's clock. Private fields are read by name through
 * ReflectionHelpers, so renaming sPool, soundPool, mPlayer or mediaPlayer breaks these tests.
 */
package com.selvoro.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundScreens1Test {

    /** The microphone: getMaxAmplitude gives the level the test sets. */
    @Implements(MediaRecorder.class)
    public static class LevelRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can change it while the screen keeps reading it; it keeps its value
         * across tests, so the test that uses it sets it before each check.
         */
        static int level;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }
    }

    private Sensor accelerometer;

    @Before
    public void setUp() {
        // Every media source reports a length of 100 ms with no preparation delay, so a player
        // completes once the looper clock moves past 100 ms, as the fart bomb test relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registering an accelerometer lets screens that ask for one find it; turn sends its
        // events from this same sensor.
        shadowOf(sm).addSensor(accelerometer);
    }

    @Test
    public void soundBoardButtonPlaysItsSoundOfTheShownCategory() throws Exception {
        MainFartSoundBoard a = AppNav.open(MainFartSoundBoard.class, 0).get();
        // Polls up to 100 times, sleeping 20 ms and running posted work each time, until the
        // fourth category view shows, before any button is clicked.
        for (int i = 0; i < 100 && a.findViewById(R.id.ImageViewCategory4).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        SoundPool pool = ReflectionHelpers.getField(a, "sPool");
        a.findViewById(R.id.ImageViewButton3).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound0_3));

        a.findViewById(R.id.ImageViewCategory3).performClick();
        // Category view 3 selects the sound2 set, so the same button position now plays sound2_8
        // and not sound0_8.
        a.findViewById(R.id.ImageViewButton8).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound2_8));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound0_8));
        assertEquals(R.drawable.left_border_3, drawableId(a, R.id.ImageViewLeft));
        assertEquals(R.drawable.category_on_3, drawableId(a, R.id.ImageViewCategory3));
        assertEquals(R.drawable.category_off_1, drawableId(a, R.id.ImageViewCategory1));
    }

    @Test
    public void extremeTouchAndMovePlayTheChosenSound() {
        ActivityController<MainExtreme> controller = AppNav.open(MainExtreme.class, 2);
        MainExtreme a = controller.get();
        View main = a.findViewById(R.id.LinearLayoutMain);

        tap(main);
        assertNull("touch toggle is off", ReflectionHelpers.getField(a, "mPlayer"));

        a.findViewById(R.id.ToggleButtonTouch).performClick();
        tap(main);
        // At the default spinner position the test only requires one of the five samples, not a
        // particular one.
        int played = playedRes(a);
        assertTrue(played == R.raw.sound0 || played == R.raw.sound4 || played == R.raw.sound2
                || played == R.raw.sound1 || played == R.raw.sound3);

        ((Spinner) a.findViewById(R.id.SpinnerSound)).setSelection(2);
        // Advancing the looper lets the new selection reach the screen before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(main);
        // Position 2 gives sound1 here, position 3 gives sound2 below, and position 4 gives sound3
        // in the sensitivity test.
        assertEquals(R.raw.sound1, playedRes(a));

        ((Spinner) a.findViewById(R.id.SpinnerSound)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        a.findViewById(R.id.ToggleButtonMove).performClick();
        // With move on, gravity along negative x plays the sample chosen at position 3.
        turn(-9.8f, 0f);
        assertEquals(R.raw.sound2, playedRes(a));

        // after leaving and coming back, the move toggle still turns the listener off
        controller.pause().stop().restart().start().resume();
        a.findViewById(R.id.ToggleButtonMove).performClick();
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    @Config(shadows = LevelRecorder.class)
    public void extremeSoundTogglePlaysAboveTheSensitivityThreshold() throws Exception {
        MainExtreme a = AppNav.open(MainExtreme.class, 2).get();
        ((Spinner) a.findViewById(R.id.SpinnerSound)).setSelection(4);
        SeekBar bar = a.findViewById(R.id.SeekBarSensivity);
        // The screen's own listener is driven around setProgress, so it sees the start, change and
        // stop that a drag would give.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(50);
        l.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // At progress 50 the threshold is 50 * 300 = 15000: a level of 14000 stays below it and
        // plays nothing, while 16000 is above it and plays the position 4 sample.
        LevelRecorder.level = 14000;
        a.findViewById(R.id.ToggleButtonSound).performClick();
        // Sleeping 3500 ms lets the screen's timer threads run before their posts are executed.
        waitFor(3500);
        assertNull("below 50 * 300", ReflectionHelpers.getField(a, "mPlayer"));

        LevelRecorder.level = 16000;
        waitFor(3500);
        assertEquals(R.raw.sound3, playedRes(a));
        a.findViewById(R.id.ToggleButtonSound).performClick();
    }

    @Test
    public void pullMyFingerStepsUpPlaysAtTheTopAndStepsBackOnRelease() throws Exception {
        MainPullMyFinger a = AppNav.open(MainPullMyFinger.class, 3).get();
        View area = a.findViewById(R.id.ViewPullMyFinger);
        // One step is a twelfth of the screen height plus 2 pixels; with a height of 800 that is
        // 800 / 12 + 2 = 68. Each move below lifts the finger by one step.
        int step = a.getResources().getDisplayMetrics().heightPixels / 12 + 2;
        SoundPool pool = ReflectionHelpers.getField(a, "soundPool");

        touch(area, MotionEvent.ACTION_DOWN, 3 * step);
        // Rising one step, from 3 steps to 2, shows the first pull image with no sound; the next
        // step up shows the second image and plays once.
        touch(area, MotionEvent.ACTION_MOVE, 2 * step);
        assertEquals(R.drawable.pullmyfinger_1, drawableId(a, R.id.ImageViewPullMyFingerBackground));
        assertEquals(0, farts(a, pool));
        touch(area, MotionEvent.ACTION_MOVE, step);
        assertEquals(R.drawable.pullmyfinger_2, drawableId(a, R.id.ImageViewPullMyFingerBackground));
        assertEquals(1, farts(a, pool));

        // Releasing drops the image one stage at once and, after 400 ms of real time, to the
        // resting image.
        touch(area, MotionEvent.ACTION_UP, step);
        assertEquals(R.drawable.pullmyfinger_1, drawableId(a, R.id.ImageViewPullMyFingerBackground));
        Thread.sleep(400);
        idle();
        assertEquals(R.drawable.pullmyfinger_0, drawableId(a, R.id.ImageViewPullMyFingerBackground));
    }

    @Test
    public void fartCushionPlaysOnTouchAndOnTwoQuadrants() {
        MainFartCushion a = AppNav.open(MainFartCushion.class, 4).get();
        SoundPool pool = ReflectionHelpers.getField(a, "soundPool");

        // A touch on the cushion plays once; then gravity along negative x adds nothing, and
        // gravity along negative y adds one more.
        touch(a.findViewById(R.id.ImageViewFartCushionBackground), MotionEvent.ACTION_DOWN, 10);
        assertEquals(1, farts(a, pool));
        turn(-9.8f, 0f);
        assertEquals(1, farts(a, pool));
        turn(0f, -9.8f);
        assertEquals(2, farts(a, pool));
    }

    @Test
    public void fartBombCountsDownPlaysTheSampleAndShowsTheFormAgain() throws Exception {
        MainFartBomb a = AppNav.open(MainFartBomb.class, 5).get();
        View form = a.findViewById(R.id.LinearLayoutMainFartBombForm);
        TextView counter = a.findViewById(R.id.TextViewMainFartBombTimer);
        ((Spinner) a.findViewById(R.id.SpinnerMainFartBombAudio)).setSelection(3);
        // Only the timer spinner's default of 5 s is checked; audio position 3 later shows up as
        // fart_3.
        assertEquals("5 s", ((Spinner) a.findViewById(R.id.SpinnerMainFartBombTimer)).getSelectedItem().toString());

        a.findViewById(R.id.ViewMainFartBombStart).performClick();
        assertEquals(View.INVISIBLE, form.getVisibility());
        waitFor(1500);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertTrue(Integer.parseInt(counter.getText().toString()) >= 3);
        // Polls up to 60 times 100 ms, 6 s in all, until the screen creates its player, by which
        // time the count must read 0.
        for (int i = 0; i < 60 && ReflectionHelpers.getField(a, "mediaPlayer") == null; i++) {
            waitFor(100);
        }
        assertEquals("0", counter.getText().toString());
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals(R.raw.fart_3, shadowOf(player).getSourceResId());
        // 200 ms is past the 100 ms length set in setUp, so the player completes, and the screen
        // must then show the form and hide the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.INVISIBLE, counter.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time passes for java.util.Timer threads; their posts then run on the main looper. */
    private static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    private static int drawableId(Activity a, int viewId) {
        // getCreatedFromResId gives the resource the shown drawable was loaded from, so asserts
        // compare ids instead of images.
        return shadowOf(((ImageView) a.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static int playedRes(Activity a) {
        MediaPlayer p = ReflectionHelpers.getField(a, "mPlayer");
        return shadowOf(p).getSourceResId();
    }

    private static int farts(Activity a, SoundPool pool) {
        int n = 0;
        // Sums playbacks over the names fart_0 to fart_19, so the count holds whichever of those
        // samples a screen picked.
        for (int i = 0; i < 20; i++) {
            int id = a.getResources().getIdentifier("fart_" + i, "raw", a.getPackageName());
            n += shadowOf(pool).getResourcePlaybacks(id).size();
        }
        return n;
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5);
        touch(v, MotionEvent.ACTION_UP, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Holds the device so that gravity lies along x and y (OrientationEventListener's axes). */
    private void turn(float x, float y) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, 0f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }
}
