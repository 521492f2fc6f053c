/*
 * Plays one of five raw sounds in response to three triggers that can be switched on separately:
 * microphone loudness, device orientation changes and taps on the main layout. A spinner picks a
 * fixed sound or random play, and a seek bar raises the loudness threshold. The microphone path
 * records into /dev/null only to read the peak amplitude every 3 seconds on the main thread, and
 * reschedules itself while the sound toggle stays on. onCreate builds link strings and sets up
 * five InAppSpot views and the InAppBrowser bar; onStart wires the controls; onDestroy stops the
 * timer, listener, recorder, player and spots.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.selvoro.soundboard.baum.FartSoundBoard.UserInfos;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainExtreme extends Activity {

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private Timer timer;
    private ToggleButton tButtonSound, tButtonMove, tButtonTouch;
    private Spinner sSound;
    private SeekBar sBar;
    private LinearLayout lLayoutMain;
    private ScrollView sView;
    private Context context = this;
    /**
     * Seek bar progress, copied in only when a drag ends; each step adds 300 to the amplitude
     * threshold.
     */
    private int sensitivityCurrent = 0;
    private int[] soundPool = {
        R.raw.sound0,
        R.raw.sound1,
        R.raw.sound2,
        R.raw.sound3,
        R.raw.sound4
    };
    /**
     * 99 is the marker for a random sound, and it is also the starting choice.
     */
    private int soundPoolChoosen = 99;
    /**
     * Maps spinner position to sound index: position 0 gives 99 (random), and positions 1 to 5
     * give sounds 0 to 4.
     */
    private int[] spinnerValue = {99, 0, 1, 2, 3, 4}; // 99 = random sound
    private OrientationEventListener oEventListener;
    /**
     * Five slots, matched by name to the views inappspot1 to inappspot5.
     */
    private InAppSpot[] inAppSpot = new InAppSpot[5];
    private StringBuilder paramUrl;
    private String linkMoreApps;
    private String linkAd;
    private String appNameUrl;

    /**
     * ON CREATE START
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.paramUrl = UserInfos.UserParams(this);
        // Lowercases the app name and drops everything but a–z and 0–9; for example, "Fart Board
        // 2!" becomes "fartboard2". The result is used in both links and in LinkWebViewClient's
        // prefix check.
        this.appNameUrl = getString(com.selvoro.inapp.balloons.R.string.app_name).toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");

        this.linkMoreApps = new StringBuilder()
            .append("http://").append(appNameUrl).append(".android.appserver.example/android/marketing/").append(appNameUrl).append("/default.pl?").append(paramUrl)
            .toString();
        this.linkAd = new StringBuilder()
            .append("http://").append(appNameUrl).append(".android.appserver.example/android/ad_inside.pl?").append(paramUrl).append("&ad_show=all")
            .toString();

        setContentView(R.layout.main_extreme);

        tButtonSound = (ToggleButton) findViewById(R.id.ToggleButtonSound);
        tButtonMove = (ToggleButton) findViewById(R.id.ToggleButtonMove);
        tButtonTouch = (ToggleButton) findViewById(R.id.ToggleButtonTouch);
        sSound = (Spinner) findViewById(R.id.SpinnerSound);
        sBar = (SeekBar) findViewById(R.id.SeekBarSensivity);
        lLayoutMain = (LinearLayout) findViewById(R.id.LinearLayoutMain);
        sView = (ScrollView) findViewById(R.id.ScrollViewMain);

        // Posting defers the scroll until after the pending layout, so the scroll view opens at
        // its top.
        sView.post(new Runnable() {

            public void run() {
                sView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        /*** IN-APP JUMP ************************************************************************/
        for (int i = 0; i < inAppSpot.length; i++) {
            // Looks the id up by name; for example, i = 0 resolves "inappspot1".
            ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("inappspot" + (i + 1), "id", getPackageName()));
            // InAppSpot.init must already have run, because the constructor reads the shared
            // drawable list.
            inAppSpot[i] = new InAppSpot(this, imageView);
            inAppSpot[i].start();
        }
        /*** IN-APP JUMP ************************************************************************/

        /*** STARTACTIVITY - START				    ******************************************************/
        FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
        InAppBrowser iab = new InAppBrowser(this, inappbar);

        iab.start(Start.classPool, Start.extraPool);
        /*** STARTACTIVITY - END					    ******************************************************/

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * ON CREATE END
     */
    /**
     * ON START START
     */
    @Override
    public void onStart() {
        super.onStart();

        tButtonSound.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (tButtonSound.isChecked()) {
                    startMediaRecorder();
                } else {
                    // Turning the toggle off cancels the polling and frees the microphone; stop
                    // comes before release, and clearing the field lets the next toggle-on create
                    // a fresh recorder.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                }
            }
        });

        tButtonMove.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (tButtonMove.isChecked()) {
                    oEventListener.enable();
                } else {
                    oEventListener.disable();
                }
            }
        });

        tButtonTouch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (tButtonTouch.isChecked()) {
                    lLayoutMain.setClickable(true);
                } else {
                    lLayoutMain.setClickable(false);
                }
            }
        });

        ArrayAdapter<CharSequence> s1Adapter = ArrayAdapter.createFromResource(this, R.array.spinner_sound_key, android.R.layout.simple_spinner_item);
        s1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sSound.setAdapter(s1Adapter);
        sSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onNothingSelected(AdapterView<?> parent) {
            }

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes spinnerValue, so the spinner resource can hold at most six entries.
                soundPoolChoosen = spinnerValue[pos];
            }
        });

        sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the latest progress during a drag; only releasing the thumb commits it, so the
            // threshold does not change while the bar is moving.
            int sensitivityTemp;

            public void onStopTrackingTouch(SeekBar seekBar) {
                sensitivityCurrent = sensitivityTemp;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sensitivityTemp = progress;
            }
        });

        lLayoutMain.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                playSound(soundPoolChoosen);
            }
        });
        // Keeps the layout's clickability in line with the touch toggle each time the activity
        // starts.
        lLayoutMain.setClickable(tButtonTouch.isChecked());

        // Made once, so after a restart the move toggle still controls the listener it enabled.
        if (oEventListener == null) oEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports -1 when the device lies flat, so flat and
                // exactly 0 degrees are ignored; other callbacks try to play, and playSound drops
                // requests while a sound is still playing.
                if (orientation > 0) {
                    playSound(soundPoolChoosen);
                }
            }
        };
    }

    /**
     * ON START END
     */
    /**
     * START RECORDER START
     */
    public void startMediaRecorder() {
        try {
            // If configuring, preparing or starting throws either caught exception, the recorder
            // is released and set to null, and polling starts only after a successful start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile("/dev/null");
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException e) {
            mRecorder.release();
            mRecorder = null;
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mRecorder != null) {
            runTimer();
        }
    }

    /**
     * START RECORDER END
     */
    /**
     * RUN TIMER START
     */
    public void runTimer() {
        // The Handler is bound to the calling thread, so the amplitude check runs there rather
        // than on the Timer's own thread.
        final Handler handler = new Handler();

        if (timer != null) {
            timer.cancel();
        }
        // A one-shot 3-second task; each check schedules the next one, which forms a loop.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (tButtonSound.isChecked()) {
                            // getMaxAmplitude returns the peak since the previous call, so each
                            // reading covers the interval since the last check.
                            int currentSoundLevel = mRecorder.getMaxAmplitude();
                            int maxSoundLevel = 30000;
                            int minSoundLevel = sensitivityCurrent * 300;
                            // With sensitivity 20: the minimum is 6000 and the band width is
                            // (30000 - 6000) / 5 = 4800. In random mode, levels of at least 25200,
                            // 20400, 15600, 10800 and 6000 play sounds 4, 3, 2, 1 and 0.
                            int avgSoundLevel = (maxSoundLevel - minSoundLevel) / soundPool.length;

                            if (soundPoolChoosen == 99) {
                                if (currentSoundLevel >= (minSoundLevel + (avgSoundLevel * 4))) {
                                    playSound(4);
                                } else if (currentSoundLevel >= (minSoundLevel + (avgSoundLevel * 3))) {
                                    playSound(3);
                                } else if (currentSoundLevel >= (minSoundLevel + (avgSoundLevel * 2))) {
                                    playSound(2);
                                } else if (currentSoundLevel >= (minSoundLevel + (avgSoundLevel * 1))) {
                                    playSound(1);
                                } else if (currentSoundLevel >= minSoundLevel && currentSoundLevel != 0) {
                                    playSound(0);
                                }
                            } else if (currentSoundLevel >= minSoundLevel && currentSoundLevel != 0) {
                                playSound(soundPoolChoosen);
                            }

                            // The next check is scheduled only while the toggle is on, so
                            // switching it off ends the loop.
                            runTimer();
                        }
                    }
                });
            }
        }, 3 * 1000); // 3sec
    }

    /**
     * RUN TIMER END
     */
    /**
     * PLAY SOUND START
     */
    public void playSound(int soundPoolPosition) {
        if (soundPoolPosition == 99) {
            Random r = new Random();
            // Picks uniformly among the five sounds.
            soundPoolPosition = r.nextInt(soundPool.length - 0) + 0;
        }

        if (mPlayer != null) {
            // A sound that is still playing takes priority, and the new request is dropped rather
            // than queued.
            if (mPlayer.isPlaying()) {
                return;
            }
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(context, soundPool[soundPoolPosition]);
        mPlayer.start();
    }

    /**
     * PLAY SOUND END
     */
    /**
     * ON DESTROY START
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        oEventListener.disable();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

        /*** IN-APP JUMP ************************************************************************/
        for (InAppSpot inAppSpotTmp : inAppSpot) {
            // Removes each spot's pending refresh so it no longer posts to this activity.
            inAppSpotTmp.stop();
        }
        /*** IN-APP JUMP ************************************************************************/
    }

    /**
     * ON DESTROY END
     */
    public class LinkWebViewClient extends WebViewClient {

        /**
         * URLs that do not start with the http scheme followed by appNameUrl and a dot open
         * through an ACTION_VIEW intent outside the WebView; the rest load in place. Returning
         * true tells the WebView the URL has been handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http://" + appNameUrl + ".")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
