/*
 * Launches the app from the intent the package manager reports for it, rather than naming Start,
 * so the manifest's choice is checked too. A stub relay serves as the HTTP proxy for the whole
 * test. The shown activity is laid out at a fixed size, drawn into a bitmap and written to disk.
 * It is then checked to be Start with exactly one filled, clickable icon per classPool entry.
 */
package com.selvoro.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.stubs.RelayServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, with the stub server from
 * stubs/ running. Prints the activity that shows and saves a picture of its screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherOpensStartWithOneIconPerScreen() throws Exception {
        RelayServer server = new RelayServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) picks a free port and returns it, and the proxy setting points at that port.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Showing: " + shown.getClass().getName());

            View screen = shown.getWindow().getDecorView();
            // An exact measure and layout at 480 by 800 give the decor view the same size as the
            // bitmap, so the drawing fills the picture.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start.png");

            assertEquals(Start.class, shown.getClass());
            for (int i = 0; i < Start.classPool.length; i++) {
                ImageView icon = (ImageView) shown.findViewById(shown.getResources().getIdentifier("ImageViewStartIcon" + i, "id", shown.getPackageName()));
                assertNotNull(icon.getDrawable());
                assertTrue(icon.hasOnClickListeners());
            }
            // getIdentifier returns 0 when no such name exists, so this proves there is no icon
            // past the last pool index.
            assertEquals(0, shown.getResources().getIdentifier("ImageViewStartIcon" + Start.classPool.length, "id", shown.getPackageName()));
        } finally {
            // The proxy settings are global to the JVM, so they are cleared even when an assert
            // fails, which keeps later tests off the stopped relay.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
