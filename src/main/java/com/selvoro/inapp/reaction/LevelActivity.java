/*
 * Draws the reaction game's level buttons from released flags kept in shared preferences, one key
 * per level, and starts GameReaction for a tapped level that is released. GameReaction comes back
 * here with the next level in EXTRA_LEVEL. onStart first draws every button from the saved flags;
 * unlockLevel then saves the new flag and animates that button from locked to active on a Timer
 * whose ticks post to a main-thread Handler. onStop cancels that Timer.
 */
package com.selvoro.inapp.reaction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Level chooser. It shows LEVEL_MAX level buttons, each locked, active or clear, and unlocks the
 * level passed in EXTRA_LEVEL every time the screen starts.
 */
public class LevelActivity extends Activity {
	/**
	 * The view and image arrays are sized by this value, and GameReaction sends no next level
	 * after it.
	 */
	public static final int LEVEL_MAX = 20;
	/**
	 * There is one boolean per level, numbered from 1. Level 3 uses "GameReaction_Level3Released"
	 * and level 12 uses "GameReaction_Level12Released", because the width 1 is only a minimum.
	 */
	private static final String PREFERENCES_LEVEL_RELEASED = "GameReaction_Level%1dReleased";
	public static final String PREFERENCES_VOLUME = "GameReaction_Volume";
	private static final String PREFERENCES_SHOW_INFO = "GameReaction_ShowInfo";
	/**
	 * onStart reads this extra, treating a missing one as level 1, and GameReaction reads it as
	 * the level to play.
	 */
	public static final String EXTRA_LEVEL = "Level";
	private SharedPreferences preferences;
	/**
	 * Index i of each array belongs to level i + 1.
	 */
	private ImageView[] imageViewLevel = new ImageView[LEVEL_MAX];
	private int[] imagePoolLevelLocked = new int[LEVEL_MAX];
	private int[] imagePoolLevelClear = new int[LEVEL_MAX];
	private int[] imagePoolLevelActive = new int[LEVEL_MAX];
	private ImageView[] imageViewNav = new ImageView[3];
	private Animation[] animation = new Animation[2]; 
	/**
	 * Holds the running unlock Timer so onStop can cancel it; each unlockLevel call that releases
	 * a level replaces the reference.
	 */
	private Timer[] timer = new Timer[1];
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_reaction_level);
		// Views and drawables are looked up by name, so the layout and the drawables must supply
		// entries numbered 1 to LEVEL_MAX.
		for (int i=0; i<LEVEL_MAX; i++) {
			imageViewLevel[i] = (ImageView) findViewById(
					this.getResources().getIdentifier("ImageViewLevelLevel"+(i+1), "id", this.getPackageName()));
			imagePoolLevelLocked[i] = this.getResources().getIdentifier("game_reaction_level_level"+(i+1)+"_locked", "drawable", this.getPackageName());
			imagePoolLevelClear[i] = this.getResources().getIdentifier("game_reaction_level_level"+(i+1)+"_clear", "drawable", this.getPackageName());
			imagePoolLevelActive[i] = this.getResources().getIdentifier("game_reaction_level_level"+(i+1)+"_active", "drawable", this.getPackageName());
		}
		imageViewNav[0] = (ImageView) findViewById(R.id.ImageViewLevelBack);
		imageViewNav[1] = (ImageView) findViewById(R.id.ImageViewLevelMore);
		imageViewNav[2] = (ImageView) findViewById(R.id.ImageViewLevelInfo);
		// packageName_preferences is the file name the platform uses for an app's default
		// preferences.
		preferences = getSharedPreferences(this.getPackageName()+"_preferences", MODE_PRIVATE);
		// animation[0] fades out and animation[1] fades in; unlockLevel plays them in that order
		// on the new level's button.
		animation[0] = AnimationUtils.loadAnimation(this, R.anim.game_reaction_fade_out);
		animation[1] = AnimationUtils.loadAnimation(this, R.anim.game_reaction_fade_in);
		
		for (int i=0; i<LEVEL_MAX; i++) {
			// A final copy of the 1-based level number, because the anonymous listener cannot
			// capture the changing loop variable i.
			final int levelNumber = i+1;
			imageViewLevel[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps on a level that was never released are ignored.
					if (!preferences.getBoolean(String.format(PREFERENCES_LEVEL_RELEASED, levelNumber), false)) {
						return;
					}
					Intent intent = new Intent(v.getContext(), GameReaction.class);
					intent.putExtra(EXTRA_LEVEL, levelNumber);
					// No flags are set, so each tap starts a new GameReaction above this screen;
					// its CLEAR_TOP return later removes it.
					startActivity(intent);
				}
			});
		}
		
		// The flag is cleared before Info starts, so the info screen opens by itself only on the
		// first visit.
		if (preferences.getBoolean(PREFERENCES_SHOW_INFO, true)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PREFERENCES_SHOW_INFO, false);
			editor.commit();
			startActivity(new Intent(this, Info.class));
		}

		// The three navigation buttons get the same listener, which tells them apart by view id.
		for (ImageView nav : imageViewNav) {
			nav.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch(v.getId()) {
						case R.id.ImageViewLevelBack :
							finish();
							break;
						case R.id.ImageViewLevelMore :
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://search?q=pub:\"Example Publisher\"")));
							break;
						case R.id.ImageViewLevelInfo :
							startActivity(new Intent(v.getContext(), Info.class));
							break;
						default :
							break;
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Drawing first shows a newly unlocked level as locked. unlockLevel then animates it into
		// its active image.
		showLevels();
		// Without the extra, level 1 is unlocked, so the first level is always playable.
		unlockLevel(getIntent().getIntExtra(EXTRA_LEVEL, 1));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the unlock animation so its ticks no longer post to a stopped screen.
		for (Timer t : timer) {
			// The entry stays null until the first unlock, so the check skips it.
			if (t != null) {
				// The released flag is already committed, so if the animation is cut short, the
				// next onStart draws the level as active without animating it.
				t.cancel();
			}
		}
	}

	/**
	 * A released level shows as clear once the next level is released too, otherwise as active.
	 * For the last level this reads the key of level LEVEL_MAX+1.
	 */
	private void showLevels() {
		for (int i=0; i<LEVEL_MAX; i++) {
			// Example: with levels 1 to 3 released, levels 1 and 2 show clear, level 3 shows
			// active and levels 4 to 20 show locked.
			if (!preferences.getBoolean(String.format(PREFERENCES_LEVEL_RELEASED, i+1), false)) {
				imageViewLevel[i].setImageResource(imagePoolLevelLocked[i]);
			} else {
				if (preferences.getBoolean(String.format(PREFERENCES_LEVEL_RELEASED, i+2), false)) {
					imageViewLevel[i].setImageResource(imagePoolLevelClear[i]);
				} else {
					imageViewLevel[i].setImageResource(imagePoolLevelActive[i]);
				}
			}
		}
	}

	/**
	 * level must lie in 1..LEVEL_MAX because it indexes the view arrays. Levels that are already
	 * released return here, so the animation plays only once per level.
	 */
	private void unlockLevel(final int level) {
		if (preferences.getBoolean(String.format(PREFERENCES_LEVEL_RELEASED, level), false)) {
			return;
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(String.format(PREFERENCES_LEVEL_RELEASED, level), true);
		// commit writes synchronously, so showLevels and the tap listeners see the new flag at
		// once.
		editor.commit();

		final Handler handler = new Handler();
		
		// Fade out the new level, swap the images, then fade it back in
		timer[0] = new Timer();
		// Ticks come at 800, 1000 and 1200 ms: fade out, then swap images and fade in, then
		// cancel. The timer thread only posts to handler, which was created on the main thread, so
		// the views are changed there.
		timer[0].schedule(new TimerTask() {
			// Example: level 5 gives levelPosition 4, so button 4 fades and swaps while button 3,
			// which is level 4, turns clear.
			int levelPosition = level-1;
			// Step counter for the ticks: 0 fades out, 1 swaps and fades in, and -1 cancels. It is
			// read and changed only inside the posted runnable, on the main thread.
			int timerRun = 0;
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch(timerRun) {
							case -1 :
								timer[0].cancel();
								// This moves past every case, so posts still queued after cancel
								// do nothing.
								timerRun--;
								break;
							case 0 :
								imageViewLevel[levelPosition].startAnimation(animation[0]);
								timerRun++;
								break;
							case 1 :
								// The previous level now has a successor and turns clear. Level 1
								// has no previous level.
								if (levelPosition>0) {
									imageViewLevel[levelPosition-1].setImageResource(imagePoolLevelClear[levelPosition-1]);
								}
								imageViewLevel[levelPosition].setImageResource(imagePoolLevelActive[levelPosition]);
								imageViewLevel[levelPosition].startAnimation(animation[1]);
								timerRun = -1;
								break;
						}
					}
				});
			}
			},
			800,
			200);
	}
}
