/*
 * Turns a grid of eight image buttons into a sound board with three selectable categories of eight
 * sounds each. onCreate finds the views by generated resource names and starts a background thread
 * that loads all 24 sounds into one SoundPool. While loading, that thread posts visibility changes
 * for category tabs back to the UI thread. showCategory highlights the chosen tab and rebinds
 * every button so it plays that category's sound. The same category-times-eight index links each
 * load slot to each button press.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainFartSoundBoard extends Activity {

	private final int BUTTONS = 8;
	private final int CATEGORIES = 3;

	// xml
	private ImageView[] button = new ImageView[BUTTONS];
	private ImageView[] category = new ImageView[CATEGORIES];

	// SoundPool
	private SoundPool sPool;
	/**
	 * Holds 24 SoundPool IDs laid out category by category, so category c, button b lives at c * 8
	 * + b.
	 */
	private int soundPool[] = new int[BUTTONS * CATEGORIES];

	private LinearLayout lLayoutContent;
	private ImageView iViewLeft;
	// more categories
	private ImageView more;

	/**
	 * Captured so the anonymous Thread below can pass this Activity to SoundPool.load.
	 */
	private Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fartsoundboard);

		// set ImageViewCategories
		for (int i = 0; i < CATEGORIES; i++) {
			category[i] = (ImageView) findViewById(getResources()
					.getIdentifier("ImageViewCategory" + (i + 1), "id",
							getPackageName()));
		}

		// set SoundPool
		sPool = new SoundPool(99, AudioManager.STREAM_MUSIC,
				100);

		// create array in background and show requisite categories if soundpool
		// is complete
		final Handler handler = new Handler();
		// The Handler is created here on the UI thread, so runnables posted from the loader thread
		// run where view changes are allowed.
		Thread thread = new Thread() {

			@Override
			public void run() {
				int j = 0;
				for (int categories = 0; categories < CATEGORIES; categories++) {
					for (int buttons = 0; buttons < BUTTONS; buttons++) {

						// Raw resources are named sound<category>_<button+1>: category 1, button
						// index 3 loads sound1_4 into j = 11, the same slot showCategory(1) gives
						// button[3].
						soundPool[j] = sPool.load(context, getResources()
								.getIdentifier(
										"sound" + categories + "_"
												+ (buttons + 1), "raw",
										getPackageName()), 1);

						j++;
						// show categories when at least a set of sounds are
						// loaded
						if (buttons + 1 == 4 && categories > 1) {

							// Fires once, when categories is 2 and its fourth sound has been
							// queued, so categoryIndex is 1 and category[1] is made visible.
							final int categoryIndex = categories - 1;

							handler.post(new Runnable() {

								@Override
								public void run() {

									category[categoryIndex]
											.setVisibility(View.VISIBLE);

								}
							});

						}

					}

				}
				// show last category
				handler.post(new Runnable() {

					@Override
					public void run() {

						// Runs after all 24 load calls have returned, making the third tab
						// visible.
						category[2].setVisibility(View.VISIBLE);

					}
				});
			}
		};
		thread.start();

		// set Buttons
		for (int i = 0; i < BUTTONS; i++) {
			button[i] = (ImageView) findViewById(getResources().getIdentifier(
					"ImageViewButton" + (i + 1), "id", getPackageName()));

		}

		lLayoutContent = (LinearLayout) findViewById(R.id.LinearLayoutContent);
		iViewLeft = (ImageView) findViewById(R.id.ImageViewLeft);

		// set more
		more = (ImageView) findViewById(R.id.ImageViewCategoryMore);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the activity becomes visible again, so the board always comes back on
		// category 0.
		showCategory(0);
	}

	/**
	 * Called from onStart and from each tab's click listener with an index from 0 to 2; it swaps
	 * drawables, replays the slide-in animation and replaces every listener.
	 */
	public void showCategory(final int soundCategory) {

		// highlight category
		iViewLeft.setImageResource(getResources().getIdentifier(
				"left_border_" + (soundCategory + 1), "drawable",
				getPackageName()));

		// Resets all tabs to their off drawable first, so only the chosen tab shows its on
		// drawable.
		for (int i = 0; i < CATEGORIES; i++) {
			category[i].setImageResource(getResources().getIdentifier(
					"category_off_" + (i + 1), "drawable", getPackageName()));

		}
		category[soundCategory].setImageResource(getResources().getIdentifier(
				"category_on_" + (soundCategory + 1), "drawable",
				getPackageName()));

		// load animation
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_top);
		anim.setDuration(300);
		// The animation is attached to the content layout, so the button grid slides in on each
		// category switch.
		lLayoutContent.setAnimation(anim);

		// Each listener captures soundCategory, and setting a new listener replaces the old one;
		// after showCategory(2), button[0] plays slot 16.
		button[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 0));

			}
		});

		button[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 1));

			}
		});

		button[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 2));

			}
		});

		button[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 3));

			}
		});

		button[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 4));

			}
		});

		button[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 5));

			}
		});

		button[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 6));

			}
		});

		button[7].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playSound(((soundCategory * BUTTONS) + 7));

			}
		});

		// Tabs call back into showCategory, which registers these same tab listeners again each
		// time.
		category[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCategory(0);

			}
		});

		category[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCategory(1);

			}
		});

		category[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCategory(2);

			}
		});

		// open market search
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(Options.LINK_MARKET)));

			}
		});

	}

	public void playSound(int positionSound) {
		// Plays once with priority 1, no looping (0) and normal rate (1).
		sPool.play(soundPool[positionSound], 100, 100, 1, 0, 1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = false;

		// Items other than op_more and op_exit leave success false, so the menu item is reported
		// as unhandled.
		switch (item.getItemId()) {

		case R.id.op_more: {
			success = true;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(Options.LINK_MARKET)));
			break;
		}

		case R.id.op_exit: {
			finish();
			success = true;
			break;
		}

		}

		return success;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds; the pool is not used after this.
		sPool.release();
	}
}
