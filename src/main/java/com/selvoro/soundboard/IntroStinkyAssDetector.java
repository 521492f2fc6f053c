/*
 * Shows an intro screen with three tappable views. The back view closes the screen, and the
 * background and start views both open MainStinkyAssDetector and then close this one. The screen
 * also adds the InAppBrowser arrow bar using the pools from Start, routes the volume keys to the
 * music stream, and keeps the display on.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvoro.soundboard.baum.FartSoundBoard.MainStinkyAssDetector;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class IntroStinkyAssDetector extends Activity {

    /**
     * Filled in the order background, back, start; all three share one listener body.
     */
    private View[] view = new View[3];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_stinkyassdetector);

        view[0] = findViewById(R.id.ViewIntroStinkyAssDetectorBackground);
        view[1] = findViewById(R.id.ViewIntroStinkyAssDetectorBack);
        view[2] = findViewById(R.id.ViewIntroStinkyAssDetectorStart);

        for (View v : view) {
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Only the back view is matched by id; the default branch covers both the
                    // background and the start view.
                    switch (v.getId()) {
                        case R.id.ViewIntroStinkyAssDetectorBack:
                            finish();
                            break;
                        default:
                            startActivity(new Intent(v.getContext(), MainStinkyAssDetector.class));
                            finish();
                            break;
                    }
                }
            });
        }

        /*** StartActivity - start ******************************************************/
        FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
        InAppBrowser iab = new InAppBrowser(this, inappbar);

        // Whether the bar finishes this screen when navigating depends on this class's name
        // appearing in Start.classPool.
        iab.start(Start.classPool, Start.extraPool);
        /*** StartActivity - end ********************************************************/

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
