/*
 * Checks Start and what hangs off it: the report each icon sends and its hand-off through VideoAd,
 * the market link, and the once-only rating on back. It also covers the Rating screen's three
 * outcomes and the in-app bar and spot shown on the sound screens. Report requests go to a local
 * HttpServer set as the JVM's HTTP proxy, so no network is used. Each request reaches the test as
 * a line of URI and body.
 */
package com.selvoro.soundboard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvoro.inapp.scanner.fingerprint.ScannerInfoActivity;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.VideoAd;
import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.soundboard.baum.FartSoundBoard.Rating;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void eachIconReportsItsChoiceAndOpensItsScreenThroughVideoAd() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request becomes one line, its URI, then a space, then its body, queued for the test
        // thread to take.
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A length of -1 tells HttpServer that the 200 has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            for (int i = 0; i < Start.classPool.length; i++) {
                start.findViewById(start.getResources().getIdentifier("ImageViewStartIcon" + i, "id", start.getPackageName())).performClick();
                // The report arrives on the server's thread, so the test waits up to 10 s for it.
                String report = reports.poll(10, TimeUnit.SECONDS);
                assertTrue(report, report.startsWith("http://" + start.getPackageName() + ".android.vendor.example/android/ad/pread/a.pl "));
                // Report i must name classPool[i] as its a parameter.
                assertTrue(report, report.contains("&a=" + Start.classPool[i] + "&g=fsb&"));
                Intent intent = AppNav.started(start);
                assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
                // Every icon goes to VideoAd and names its screen's class in ExtraActivityTarget.
                assertEquals(Start.classPool[i], intent.getStringExtra("ExtraActivityTarget"));
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void moreOpensTheMarketAndBackRatesOnceThenShowsPostad() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.ImageViewStartMoreFarts).performClick();
        Intent more = AppNav.started(start);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://details?id=com.selvoro.fartsoundboard2&referrer=moreffbutton", more.getDataString());

        // The first back press opens Rating. A second Start in the same test shares the same
        // preferences and opens Postad instead, so the rating is asked only once.
        start.onBackPressed();
        assertEquals(Rating.class.getName(), AppNav.started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        Start again = Robolectric.buildActivity(Start.class).setup().get();
        again.onBackPressed();
        assertEquals(Postad.class.getName(), AppNav.started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private static Rating rate(float stars) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Clearing the preferences named after the package puts Start back in the first-back
        // state, so every call reaches Rating.
        start.getSharedPreferences(start.getPackageName() + "_preferences", Activity.MODE_PRIVATE).edit().clear().commit();
        start.onBackPressed();
        Rating rating = AppNav.follow(start, Rating.class).get();
        ((RatingBar) rating.findViewById(R.id.RatingBarRating)).setRating(stars);
        rating.findViewById(R.id.ButtonRatingSend).performClick();
        return rating;
    }

    @Test
    public void ratingHighAsksForTheMarketLowAsksForACommentCloseCloses() {
        // Four stars lead to a dialog whose positive button opens the app's own market page once
        // posted work runs.
        Rating high = rate(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + high.getPackageName(), AppNav.started(high).getDataString());

        Rating low = rate(3);
        // Three stars hide the bar and swap in the second intro text without closing; a second
        // send then closes.
        assertEquals(View.GONE, low.findViewById(R.id.RatingBarRating).getVisibility());
        assertEquals(low.getString(R.string.rating_text_intro2), ((TextView) low.findViewById(R.id.TextViewRatingIntro)).getText().toString());
        assertFalse(low.isFinishing());
        low.findViewById(R.id.ButtonRatingSend).performClick();
        assertTrue(low.isFinishing());

        // Zero stars serve only to reach the close button, which closes Rating.
        Rating closed = rate(0);
        closed.findViewById(R.id.ButtonRatingClose).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void inAppBarStepsOverExcludedScreensAndWrapsAndSpotOpensItsEntry() {
        MainFartSoundBoard board = AppNav.open(MainFartSoundBoard.class, 0).get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) board.findViewById(R.id.inappbrowser_bar)).getChildAt(0);
        // From the board, the bar's first entry leads to ScannerInfoActivity and the second to
        // MainExtreme, each through an intent naming its target; opening one from the board closes
        // the board.
        bar.getChildAt(0).performClick();
        assertEquals(ScannerInfoActivity.class.getName(), AppNav.started(board).getStringExtra("ExtraActivityTarget"));
        assertTrue(board.isFinishing());

        board = AppNav.open(MainFartSoundBoard.class, 0).get();
        bar = (ViewGroup) ((ViewGroup) board.findViewById(R.id.inappbrowser_bar)).getChildAt(0);
        bar.getChildAt(1).performClick();
        assertEquals(MainExtreme.class.getName(), AppNav.started(board).getStringExtra("ExtraActivityTarget"));

        // from a screen outside the pool, the step over excluded screens leaves that screen open
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // A bare FrameLayout is enough as the host: the bar adds its row as the frame's first
        // child.
        FrameLayout frame = new FrameLayout(start);
        new InAppBrowser(start, frame).start(Start.classPool, Start.extraPool);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(ScannerInfoActivity.class.getName(), AppNav.started(start).getStringExtra("ExtraActivityTarget"));
        assertFalse(start.isFinishing());

        board = AppNav.open(MainFartSoundBoard.class, 0).get();
        ImageView spot = (ImageView) board.findViewById(R.id.ImageAppSpotMain);
        // The spot shows one of iconStartPool's images, and its index there picks the classPool
        // entry that the click must open.
        int shown = Arrays.stream(Start.iconStartPool).boxed().toList().indexOf(shadowOf(spot.getDrawable()).getCreatedFromResId());
        spot.performClick();
        assertEquals(Start.classPool[shown], AppNav.started(board).getStringExtra("ExtraActivityTarget"));
        assertTrue(board.isFinishing());
    }
}
