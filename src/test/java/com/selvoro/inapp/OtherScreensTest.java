/*
 * Robolectric tests for screens opened from numbered icons through AppNav. Two tests cover screens
 * whose tap hands on to a follow-up screen and finishes the first one. A third test checks a table
 * of eight screens by the text each one shows. The text helper reads only the first child of the
 * content frame, so it fits only screens whose content view is a single TextView, such as the
 * virtual lighter's MainActivity.
 */
package com.selvoro.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.crackedscreen.CrackedActivity;
import com.selvoro.inapp.imagefaker.PickImageActivity;
import com.selvoro.inapp.imagefaker.StartActivity;
import com.selvoro.inapp.quiz.CategoryActivity;
import com.selvoro.inapp.scanner.fingerprint.ScannerInfoActivity;
import com.selvoro.inapp.scanner.fingerprint.ScannerMainActivity;
import com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.virtuallighter.app6.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static String text(Activity a) {
        // Casts the first child of android.R.id.content to TextView; a screen whose layout root is
        // not a TextView would throw ClassCastException here.
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void imageFakerStartImageOpensPickImageAndLeavesTheBackStack() {
        StartActivity start = AppNav.open(StartActivity.class, 13).get();
        start.findViewById(R.id.ImageViewImageFakerStart).performClick();
        assertEquals("Image Faker", text(AppNav.follow(start, PickImageActivity.class).get()));
        // isFinishing shows that the start screen called finish, so it does not remain on the back
        // stack beneath the picker.
        assertTrue(start.isFinishing());
    }

    @Test
    public void scannerImageAndButtonOpenScannerMain() {
        // Both the image and the button must lead to the same screen; each pass opens a fresh info
        // screen, because the one from the previous pass has finished.
        for (int id : new int[]{ R.id.ImageViewScannerInfo, R.id.ButtonScannerInfo }) {
            ScannerInfoActivity info = AppNav.open(ScannerInfoActivity.class, 20).get();
            info.findViewById(id).performClick();
            assertEquals("Fingerprint Scanner", text(AppNav.follow(info, ScannerMainActivity.class).get()));
            assertTrue(info.isFinishing());
        }
    }

    @Test
    public void eachTargetOpensFromItsIconAndShowsItsNameAndCategory() {
        String[] names = { "Text Viewer jokes", "Virtual Lighter", "Sticker", "Memory", "Slide Show Viewer Comic1",
                "Quiz", "Balloons", "Cracked Screen" };
        // The memory StartActivity is written out in full because imagefaker's StartActivity is
        // imported under the same simple name.
        Class<?>[] types = { TextViewerMenuActivity.class, MainActivity.class, StickerActivity.class,
                com.selvoro.inapp.memory.StartActivity.class, SlideShowViewerActivity.class, CategoryActivity.class,
                BalloonsActivity.class, CrackedActivity.class };
        // The three arrays run in parallel: names[i] is the text that types[i] shows when opened
        // through icon icons[i], e.g. index 1 means icon 14 opens MainActivity showing Virtual
        // Lighter.
        int[] icons = { 12, 14, 15, 16, 18, 21, 22, 23 };
        for (int i = 0; i < icons.length; i++) {
            // asSubclass narrows the Class<?> entry so that open accepts it; an entry that is not
            // an Activity would throw ClassCastException.
            assertEquals(names[i], text(AppNav.open(types[i].asSubclass(Activity.class), icons[i]).get()));
        }
    }
}
