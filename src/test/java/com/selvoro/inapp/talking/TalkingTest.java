/*
 * Robolectric tests of the talking screen Main. It listens on the microphone, records loud speech,
 * plays it back slower with a talk animation and an end sound, then listens again; touch areas
 * play their own animation and sound. The fake microphone gives each AudioRecord a chosen level
 * per read and counts the reads, while media players are collected as they are created. These
 * collections are concurrent because Main's recording thread writes to them. Main works on its own
 * threads and timers, so until alternates idling the main looper with short real-time pauses, and
 * tearDown waits for the recording thread to stop reading.
 */
package com.selvoro.inapp.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TalkingTest {

    private static final int TALKING = 7; // Start.classPool index of Main

    /** The AudioRecords Main opened, in order, and how many reads each got. */
    private final List<AudioRecord> records = new CopyOnWriteArrayList<>();
    /**
     * merge counts every read per record, so a test can see how many reads a recording took.
     */
    private final Map<AudioRecord, Integer> reads = new ConcurrentHashMap<>();
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private ActivityController<Main> controller;

    @Before
    public void setUp() {
        // A 100 ms media length means the end sound is over soon after the looper clock moves on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends Main completely so that its recording stops before the next test starts.
            controller.pause().stop().destroy();
        }
        // Main's recording thread ends at its next read: wait for it, so that it reads nothing in the next test.
        for (int n = -1, end = 0; end < 40 && n != reads.values().stream().mapToInt(Integer::intValue).sum(); end++) {
            n = reads.values().stream().mapToInt(Integer::intValue).sum();
            LockSupport.parkNanos(50_000_000);
        }
    }

    /** The microphone: read i of each recording hears levels[i], silence after them. */
    private void mic(int... levels) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // A record is added on its first read, so records lists recordings in the order
                // they started reading.
                if (!records.contains(record)) {
                    records.add(record);
                }
                // i is this record's read index counting from 0; every sample in the buffer gets
                // levels[i], or 0 once the levels run out, e.g. mic(0, 20000, 20000) gives reads
                // of 0, 20000, 20000, then 0 from then on.
                int i = reads.merge(record, 1, Integer::sum) - 1;
                Arrays.fill(buffer, offset, offset + size, (short) (i < levels.length ? levels[i] : 0));
                // A 2 ms pause per read keeps the recording thread from spinning and gives the
                // looper time to run.
                LockSupport.parkNanos(2_000_000);
                // Returning size reports that the whole request was filled.
                return size;
            }
        });
    }

    private Main open() {
        controller = AppNav.open(Main.class, TALKING);
        return controller.get();
    }

    /** Runs the main looper while Main's timers and threads work, until cond holds (3 s at most). */
    private static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Fails after 3 s of wall-clock time rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Waits until Main plays a recording back and returns its AudioTrack. */
    private static AudioTrack playing(Main main) {
        until(() -> ReflectionHelpers.getField(main, "audioTrack") != null
                && ((AudioTrack) ReflectionHelpers.getField(main, "audioTrack")).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        return ReflectionHelpers.getField(main, "audioTrack");
    }

    /** The name of the frame the animation view shows, e.g. a2_1. */
    private static String frame(Main main) {
        ImageView view = main.findViewById(R.id.ImageViewMainAnimation);
        // Reads the resource id the frame's bitmap was created from; 0 or less means it came from
        // no resource and yields an empty name.
        int id = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
        return id > 0 ? main.getResources().getResourceEntryName(id) : "";
    }

    @Test
    public void loudSpeechIsPlayedBackSlowerWithTheTalkAnimationThenTheEndSound() {
        mic(0, 20000, 20000); // the first read is skipped; two loud reads, then quiet
        Main main = open();
        AudioTrack track = playing(main);
        // The recording is made at 11025 Hz and played back at 8000 Hz, which is what makes it
        // slower.
        assertEquals(8000, track.getSampleRate());
        assertEquals(11025, records.get(0).getSampleRate());
        until(() -> frame(main).startsWith("a2_"));
        // No media player exists yet, because the end sound waits for the track's end marker.
        assertTrue(players.isEmpty());

        markerReached(track);
        assertEquals(1, players.size());
        assertEquals(R.raw.talking_end, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());

        // when the end sound is over, Main listens again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms of looper time the 100 ms end sound is over and a second AudioRecord starts
        // reading, while the first one has been released.
        until(() -> records.size() == 2);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, records.get(0).getState());

        // the next take plays on a new track with a new end sound; the old ones are released
        until(() -> ReflectionHelpers.getField(main, "audioTrack") != track);
        // Once the new track exists the old one is released; the second marker then creates the
        // second end sound, and the first player reaches END.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        markerReached(playing(main));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** The track reaches its end marker. */
    private static void markerReached(AudioTrack track) {
        // Posts a native event to the track through AudioTrack's static postEventFromNative, as
        // the platform's native side would, then idles the looper so that the listener Main set
        // can run.
        ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<>(track)), ClassParameter.from(int.class, 3),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchStopsTheRecordingAndPlaysItsAnimationWithItsSound() {
        mic();
        Main main = open();
        // mic() with no levels hears only silence, so Main keeps recording and waits.
        until(() -> records.size() == 1 && records.get(0).getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        View talk = main.findViewById(R.id.ImageViewMainTalk);
        assertEquals(View.VISIBLE, talk.getVisibility());

        View touch = main.findViewById(R.id.ViewMainTouch4);
        // Touching area 4 must stop the recording, hide the talk image and play the a6_ frames
        // with talking6, not talking3.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SoundPool soundPool = ReflectionHelpers.getField(main, "soundPool");
        until(() -> frame(main).startsWith("a6_") && shadowOf(soundPool).wasResourcePlayed(R.raw.talking6)
                && records.get(0).getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
        assertEquals(View.INVISIBLE, talk.getVisibility());
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.talking3));
    }

    @Test
    public void sensitivityAndListeningChosenInPreferencesAreUsedOnTheNextStart() {
        Main main = open();
        main.findViewById(R.id.ImageViewMainPreferences).performClick();
        UserPreferences preferences = AppNav.follow(main, UserPreferences.class).get();
        ListPreference sensity = (ListPreference) preferences.findPreference("VoiceSensity");
        ListPreference listen = (ListPreference) preferences.findPreference("VoiceListen");
        assertEquals("-1", sensity.getValue()); // automatic
        sensity.setValue("5000");
        listen.setValue("2");
        // Stops the first Main and pauses 100 ms so that its recording thread lets go before the
        // second start reads the new settings.
        controller.pause().stop();
        LockSupport.parkNanos(100_000_000);

        mic(0, 6000, 6000); // below the automatic limit, above 5000
        // open() starts a new Main, which must use the saved choices; a level of 6000 counts as
        // speech only with the 5000 threshold, so reaching playback shows the sensitivity was
        // applied.
        playing(open());
        // 2 listen checks: the recording stops within the third quiet read (4 would take five)
        assertEquals(Integer.valueOf(1 + 2 + 3), reads.get(records.get(0)));
    }

    @Test
    public void infoOpensTheInfoPage() {
        Main main = open();
        main.findViewById(R.id.ImageViewMainInfo).performClick();
        Intent intent = AppNav.started(main);
        assertEquals(Info.class.getName(), intent.getComponent().getClassName());
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        // The info page's content is a single TextView holding talking_info_text.
        TextView text = (TextView) ((android.view.ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.talking_info_text), text.getText().toString());
    }
}
