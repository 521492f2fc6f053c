/*
 * Adds a bar with a left and a right arrow image to a given FrameLayout, and on each tap moves
 * through a pool of activity class names as a ring that wraps at both ends. start stores the pools
 * and finds where the hosting activity sits in the class pool. onClick turns the tapped arrow's
 * tag into a direction for navigateAppBrowser, which picks the neighbouring index, steps over
 * names on a fixed exclusion list, and starts VideoAd with the chosen name and an optional extra.
 * start must run before any tap, because navigation reads the pools it stores.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.cacophony.CacophonyActivity;
import com.selvoro.inapp.crackedscreen.CrackedActivity;
import com.selvoro.inapp.memory.StartActivity;
import com.selvoro.inapp.quiz.CategoryActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.VideoAd;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class InAppBrowser implements View.OnClickListener {

    private static final String TAG = "InAppBrowser";

    /**
     * Must be an Activity, because start and navigateAppBrowser both cast it to one.
     */
    private Context context = null;
    private FrameLayout layout = null;
    private String[] classPool = null;
    /**
     * Indexed like classPool: row i is either a key/value pair for the launch intent or, at any
     * other length, no extra at all.
     */
    private String[][] extraPool = null;
    /**
     * Index in classPool of the step we are on, or -1 when the host is not in the pool; skipping
     * excluded entries moves it too.
     */
    private int currentClassId;
    /**
     * Kept from start and not changed by navigation, so it still tells whether the host itself was
     * found in the pool.
     */
    private int hostClassId;

    public InAppBrowser(Context context, FrameLayout layout) {
        super();

        this.context = context;
        this.layout = layout;
    }

    public void start(String[] classPool, String[][] extraPool) {
        // Either pool being empty leaves the bar out and the pools null, so no arrows exist to
        // call navigateAppBrowser.
        if (classPool.length == 0 || extraPool.length == 0) {
            return;
        }

        this.classPool = classPool;
        this.extraPool = extraPool;

        currentClassId = -1; // Means from Start tab -> Browser
        // The loop does not break, so if the host's fully qualified name appears twice (compared
        // ignoring case), the last match is used.
        for (int i = 0; i < classPool.length; i++) {
            if (classPool[i].equalsIgnoreCase(context.getClass().getName())) {
                currentClassId = i;
            }
        }
        hostClassId = currentClassId;

        LinearLayout layoutMainTmp = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 30 scaled pixels, so the height follows screen density and font scale; at scaledDensity
        // 2.0 the bar is 60 pixels high.
        params.height = (int) (30 * metrics.scaledDensity);
        params.setMargins(0, 0, 0, 5);
        layoutMainTmp.setBackgroundResource(R.drawable.inappbrowser_bg);
        // A weight sum of 2 with weight 1 on each arrow gives each arrow half the width, with its
        // image pushed to the outer edge.
        layoutMainTmp.setWeightSum(2);
        layoutMainTmp.setLayoutParams(params);

        ImageView imageViewTmp = new ImageView(context);
        imageViewTmp.setImageResource(R.drawable.inappbrowser_left);
        // The tag is the selector that onClick parses: 1 is left, and any other value is treated
        // as right.
        imageViewTmp.setTag(1);
        imageViewTmp.setOnClickListener(this);
        LinearLayout.LayoutParams lParamsLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParamsLeft.gravity = Gravity.LEFT;
        lParamsLeft.weight = 1;
        imageViewTmp.setLayoutParams(lParamsLeft);
        layoutMainTmp.addView(imageViewTmp);

        imageViewTmp = new ImageView(context);
        imageViewTmp.setImageResource(R.drawable.inappbrowser_right);
        imageViewTmp.setTag(2);
        imageViewTmp.setOnClickListener(this);
        LinearLayout.LayoutParams lParamsRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParamsRight.gravity = Gravity.RIGHT;
        lParamsRight.weight = 1;
        imageViewTmp.setLayoutParams(lParamsRight);
        layoutMainTmp.addView(imageViewTmp);

        layout.addView(layoutMainTmp);
    }

    @Override
    public void onClick(View v) {
        navigateAppBrowser(Integer.parseInt(v.getTag().toString()));
    }

    private void navigateAppBrowser(int selector) { // 1 - left, 2 - right

        // Get new activity ID
        int newClassId;
        // Both -1 and 0 wrap, so with four classes a left step from either lands on 3, and a right
        // step from -1 or 3 lands on 0.
        if (selector == 1) { // left
            if (currentClassId == -1) {
                newClassId = classPool.length - 1;
            } else if (currentClassId == 0) {
                newClassId = classPool.length - 1;
            } else {
                newClassId = currentClassId - 1;
            }
        } else { // right
            if (currentClassId == -1) {
                newClassId = 0;
            } else if (currentClassId == classPool.length - 1) {
                newClassId = 0;
            } else {
                newClassId = currentClassId + 1;
            }
        }

        // Exclusion
        if (toBeExcluded(newClassId)) {  // Skip the excluded activity
            // Moving onto the excluded index before recursing in the same direction makes the next
            // call step one further; for example, at 1 going right with index 2 excluded, the
            // recursive call starts from 2 and lands on 3.
            currentClassId = newClassId;
            navigateAppBrowser(selector);
        } else {
            Intent i = new Intent();
            i.setClass(context, VideoAd.class);
            i.putExtra("ExtraActivityTarget", classPool[newClassId]);

            // Only a two-element row becomes an extra; an empty row launches without one.
            if (extraPool[newClassId].length == 2) { // Create an extra
                i.putExtra(extraPool[newClassId][0], extraPool[newClassId][1]);
            }
            context.startActivity(i);

            // Kill the activity (You actually open a new one)
            if (hostClassId > -1) { // if not originally Start Activity
                Activity activity = (Activity) context;
                activity.finish();
            }
        }
    }

    /**
     * True when the name at newClassId matches, ignoring case, any of nine fixed activity class
     * names.
     */
    private boolean toBeExcluded(int newClassId) {
        boolean exclusionFound = false;
        String[] exclusionList = {
            CacophonyActivity.class.getName(),
            LevelActivity.class.getName(),
            TextViewerMenuActivity.class.getName(),
            StickerActivity.class.getName(),
            StartActivity.class.getName(),
            SlideShowViewerActivity.class.getName(),
            CategoryActivity.class.getName(),
            BalloonsActivity.class.getName(),
            CrackedActivity.class.getName()
        };

        for (int i = 0; i < exclusionList.length; i++) {
            if (classPool[newClassId].equalsIgnoreCase(exclusionList[i])) {
                exclusionFound = true;
                break;
            }
        }
        return exclusionFound;
    }

    /**
     * Prefixes each line with the tag, so a two-line message prints as two tagged lines; null
     * prints the word null.
     */
    private static void logMessage(String msg) {
        if (msg == null) {
            System.out.println("[" + TAG + "] null");
        } else if (msg.indexOf("\n") > -1) {
            String[] msgAll = msg.split("\n");
            for (int i = 0; i < msgAll.length; i++) {
                System.out.println("[" + TAG + "] " + msgAll[i]);
            }
        } else {
            System.out.println("[" + TAG + "] " + msg);
        }
    }
}
