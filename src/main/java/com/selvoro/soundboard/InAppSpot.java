/*
 * Rotates one ImageView through a static list of images, each tied to an activity class name and
 * an optional extra, and sends a tap to VideoAd carrying that class name. init must run first,
 * since the constructor draws a random start index from drawableIds when none is set. start shows
 * the current entry, and a Handler then reposts a refresh every 30 seconds until stop removes it.
 * The index is static, so all instances share one counter, and each entry shown moves it on by
 * one.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.selvoro.marketing.VideoAd;

import java.util.Random;

public class InAppSpot {

    /**
     * drawableIds, classNames and extras are parallel arrays shared by every instance; index i of
     * each describes one entry.
     */
    private static int[] drawableIds = null;
    private static String[] classNames = null;
    private static int currentId;
    private static String[][] extras = null;
    private Activity activity = null;
    private ImageView imageView = null;
    private Handler timer;
    private Runnable r;
    private Random rnd;
    private static final boolean SHOWAD = true;
    private static final long REFRESH = 30000; // 30sec.

    public InAppSpot(Activity activity, ImageView imageView, String ads) {
        initObj(activity, imageView);
    }

    public InAppSpot(Activity activity, ImageView imageView) {
        initObj(activity, imageView);
    }

    public static void init(int[] drawableIds, String[] classNames, String[][] extras) {
        InAppSpot.drawableIds = drawableIds;
        InAppSpot.classNames = classNames;
        InAppSpot.extras = extras;
        // -1 tells the next constructed instance to pick a random starting entry.
        currentId = -1;
    }

    public void start() {
        setNewInApp();
        runRefresh();
    }

    public void start(long ads) {
        start();
    }

    public void stop() {
        if (timer != null) {
            timer.removeCallbacks(r);
            timer = null;
        }
    }

    private void initObj(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;

        rnd = new Random();
        rnd.setSeed(System.currentTimeMillis());

        if (currentId == -1) {
            // The result is in 0 to length-1, so with five images it is 0 to 4; later instances
            // keep the shared value instead of drawing again.
            currentId = rnd.nextInt(drawableIds.length);
        }
    }

    private void setNewInApp() {
        try {
            // Strips the package, so a name ending in ".FooActivity" becomes "FooActivity", and
            // compares it ignoring case with the host's simple name to step past an entry naming
            // the current screen.
            String buttonIdClassName = classNames[currentId];
            if (classNames[currentId].lastIndexOf(".") > -1) {
                buttonIdClassName = classNames[currentId].substring(classNames[currentId].lastIndexOf(".") + 1);
            }
            if (buttonIdClassName.equalsIgnoreCase(activity.getClass().getSimpleName())) {
                incrementCurrentId();
            }
        } catch (Exception e) {
            return;
        }

        // Captured in a final copy so the listener launches the entry shown, not whatever the
        // shared counter reaches later.
        final int buttonId = currentId;
        imageView.setImageResource(drawableIds[buttonId]);
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoAd.class);
                intent.putExtra("ExtraActivityTarget", classNames[buttonId]);
                if (extras[buttonId].length == 2) {
                    intent.putExtra(extras[buttonId][0], extras[buttonId][1]);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        });

        pulseIcon();

        // Advancing after showing means the next refresh, or the next instance, shows the
        // following entry.
        incrementCurrentId();
    }

    private void runRefresh() {
        // Removing any pending runnable first keeps at most one refresh queued per instance.
        if (timer != null) {
            timer.removeCallbacks(r);
            timer = null;
        }

        timer = new Handler();
        r = new Runnable() {

            public void run() {
                setNewInApp();
                runRefresh();
            }
        };
        timer.postDelayed(r, REFRESH);
    }

    private void pulseIcon() {
        // Grows the image by 10% about its centre over 500 ms, then shrinks it back over the next
        // 500 ms, so one pulse lasts one second.
        AnimationSet pulseAni = new AnimationSet(true);

        ScaleAnimation ani1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ani1.setDuration(500);
        ani1.setInterpolator(activity, android.R.anim.anticipate_overshoot_interpolator);
        ani1.setFillAfter(true);
        pulseAni.addAnimation(ani1);

        ScaleAnimation ani2 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ani2.setStartOffset(500);
        ani2.setDuration(500);
        ani2.setInterpolator(activity, android.R.anim.anticipate_overshoot_interpolator);
        ani2.setFillAfter(true);
        pulseAni.addAnimation(ani2);

        pulseAni.reset();
        imageView.startAnimation(pulseAni);
    }

    private void incrementCurrentId() {
        // Wraps to the start; with five images, 4 goes to 0.
        currentId++;
        if (currentId >= drawableIds.length) {
            currentId = 0;
        }
    }

    //Log class
    public static void logMessage(String msg) {
        logMessage("InAppSpot", msg);
    }

    /**
     * Prints each line of the message under the tag; null prints the word null.
     */
    public static void logMessage(String tag, String msg) {
        if (msg == null) {
            System.out.println("[" + tag + "] null");
        } else if (msg.indexOf("\n") > -1) {
            String[] msgAll = msg.split("\n");
            for (int i = 0; i < msgAll.length; i++) {
                System.out.println("[" + tag + "] " + msgAll[i]);
            }
        } else {
            System.out.println("[" + tag + "] " + msg);
        }
    }
}
