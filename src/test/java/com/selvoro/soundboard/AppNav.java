/*
 * Navigates the way a user does, so screen tests get their activities from real intents. open
 * builds Start and clicks an icon, follow reads the intent that fired and, when it names VideoAd,
 * runs VideoAd to get the intent it sends on, and started reads that queue.
 */
package com.selvoro.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.marketing.VideoAd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Reaches the screens as a user does: the launcher's Start, a tap on an icon, VideoAd forwarding. */
public final class AppNav {

    private AppNav() {}

    /** Taps Start's icon i and returns the screen that VideoAd opens, created, started and resumed. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, int icon) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Icon i is the view whose id resource is named ImageViewStartIcon followed by i.
        start.findViewById(start.getResources().getIdentifier("ImageViewStartIcon" + icon, "id", start.getPackageName())).performClick();
        return follow(start, type);
    }

    /** Builds the activity that from started last (going through VideoAd when it was that). */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        if (VideoAd.class.getName().equals(intent.getComponent().getClassName())) {
            // VideoAd is run with the very intent Start sent, and the intent VideoAd starts in
            // turn replaces it.
            intent = started(Robolectric.buildActivity(VideoAd.class, intent).setup().get());
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent that from started last; it fails when there is none. */
    public static Intent started(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }
}
