/*
 * Robolectric tests of the reaction game. The level screen (icon 10) shows locked, active and
 * cleared levels and opens an info page on the first visit only. The game screen turns green after
 * a wait and must then be tapped in time. Views and drawables are looked up by name through
 * getIdentifier, so the level number can be built into the name. The unlock animation runs on a
 * real-time timer, which is why settle sleeps on the wall clock before idling the looper, while a
 * round runs on the looper clock and is advanced with idleFor.
 */
package com.selvoro.inapp.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactionTest {

    private static void click(Activity a, String id) {
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
    }

    /** The class that the last started intent names, or null; empties the started list (Start's Pread stays in it). */
    private static String lastStarted(Activity a) {
        // Keeps the most recent started intent before draining the rest.
        Intent last = shadowOf(a).getNextStartedActivity();
        // The loop body is empty: each call removes one intent, so the loop empties the list and a
        // later call sees only intents started after this one.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        // A started intent without a component, such as an implicit view intent, also yields null.
        return last == null || last.getComponent() == null ? null : last.getComponent().getClassName();
    }

    /** Lets the unlock animation's timer (ticks at 800..1200 ms, real time; the image swap comes at 1000) post and run. */
    private static void settle() throws InterruptedException {
        // A 2 s wall-clock sleep covers the 800..1200 ms ticks with room to spare; idle then runs
        // what they posted.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLevel(Activity a, int level, String state) {
        ImageView v = a.findViewById(a.getResources().getIdentifier("ImageViewLevelLevel" + level, "id", a.getPackageName()));
        int expected = a.getResources().getIdentifier("game_reaction_level_level" + level + "_" + state, "drawable", a.getPackageName());
        // Compares the resource the level's image was created from with the drawable named
        // game_reaction_level_level<level>_<state>, e.g. level 2 locked checks
        // game_reaction_level_level2_locked.
        assertEquals("level " + level, expected, shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    /** Idles until the round turns green. */
    private static TextView waitGo(GameReaction g) {
        TextView t = g.findViewById(R.id.TextViewGameReaction);
        // At most 40 steps of 100 ms, so a round that stays red longer than 4 s fails the assert
        // below.
        for (int i = 0; i < 40 && !g.getString(R.string.game_reaction_go).contentEquals(t.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(g.getString(R.string.game_reaction_go), t.getText().toString());
        return t;
    }

    @Test
    public void levelScreenShowsLevel1AndOpensInfoOnFirstVisitOnly() throws Exception {
        LevelActivity a = AppNav.open(LevelActivity.class, 10).get();
        assertEquals(Info.class.getName(), lastStarted(a));
        settle();
        assertLevel(a, 1, "active");
        for (int i = 2; i <= LevelActivity.LEVEL_MAX; i++) {
            assertLevel(a, i, "locked");
        }
        click(a, "ImageViewLevelLevel2");
        // Tapping a locked level starts nothing.
        assertNull(lastStarted(a));
        click(a, "ImageViewLevelInfo");
        assertEquals(Info.class.getName(), AppNav.started(a).getComponent().getClassName());
        click(a, "ImageViewLevelMore");
        Intent more = AppNav.started(a);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
        click(a, "ImageViewLevelBack");
        assertTrue(a.isFinishing());

        LevelActivity again = AppNav.open(LevelActivity.class, 10).get();
        // On the second visit the info page is not opened again, so the first-visit state outlives
        // the activity instance.
        assertNotEquals(Info.class.getName(), lastStarted(again));
        assertLevel(again, 1, "active");
    }

    @Test
    public void clearedRoundUnlocksNextLevelAndFailedRoundRetries() throws Exception {
        LevelActivity a = AppNav.open(LevelActivity.class, 10).get();
        lastStarted(a); // Info
        settle();
        click(a, "ImageViewLevelLevel1");
        GameReaction g = AppNav.follow(a, GameReaction.class).get();
        TextView t = g.findViewById(R.id.TextViewGameReaction);

        // A tap before green shows the too-soon text, which stays through 5 s of looper time until
        // the next tap starts a retry.
        t.performClick(); // before green
        assertEquals(g.getString(R.string.game_reaction_too_soon), t.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(g.getString(R.string.game_reaction_too_soon), t.getText().toString());
        t.performClick(); // retry
        waitGo(g);
        // Idling 1000 ms after green without a tap gives the too-slow text; the round neither ends
        // nor starts another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // no tap in time
        assertEquals(g.getString(R.string.game_reaction_too_slow), t.getText().toString());
        assertNull(lastStarted(g));
        assertFalse(g.isFinishing());

        t.performClick(); // retry
        waitGo(g).performClick();
        // A tap on green finishes the game and opens the level screen with EXTRA_LEVEL 2, the
        // level after 1.
        assertTrue(g.isFinishing());
        LevelActivity b = AppNav.follow(g, LevelActivity.class).get();
        assertEquals(2, b.getIntent().getIntExtra(LevelActivity.EXTRA_LEVEL, 0));
        assertNull(lastStarted(b));
        settle();
        assertLevel(b, 1, "clear");
        assertLevel(b, 2, "active");
        assertLevel(b, 3, "locked");
    }

    @Test
    public void clearingTheLastLevelReturnsWithoutALevelPastTheLast() {
        Intent intent = new Intent().putExtra(LevelActivity.EXTRA_LEVEL, LevelActivity.LEVEL_MAX);
        GameReaction g = org.robolectric.Robolectric.buildActivity(GameReaction.class, intent).setup().get();
        waitGo(g).performClick();
        // Clearing LEVEL_MAX leaves no next level, so the intent back to the level screen carries
        // no EXTRA_LEVEL at all.
        assertFalse(AppNav.started(g).hasExtra(LevelActivity.EXTRA_LEVEL));
    }
}
