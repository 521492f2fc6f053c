/*
 * Runs the reaction game as a three-state machine kept in state. startRound sets WAIT and posts go
 * after a random delay; go sets GO and posts tooSlow; fail sets FAILED. Each tap is judged by the
 * state at that moment, and each branch removes the pending runnable it overtakes, so a stale post
 * cannot change the screen afterwards.
 */
package com.selvoro.inapp.reaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.util.Random;

/**
 * One round of the reaction game for the level in LevelActivity.EXTRA_LEVEL. The screen is red for
 * a random time, then green. A tap while it is green clears the level and returns to the level
 * screen with the next level in EXTRA_LEVEL; a tap while it is red, or no tap in time, fails the
 * round, and a tap on the failed screen starts it again.
 */
public class GameReaction extends Activity {
	private static final int WAIT_MIN = 1000;
	private static final int WAIT_RANDOM = 2000;
	/** Time to tap after green: 1000 ms on level 1, 30 ms less on each level after it. */
	private static final int TIME_LEVEL1 = 1000;
	private static final int TIME_STEP = 30;
	private static final int STATE_WAIT = 0;
	private static final int STATE_GO = 1;
	private static final int STATE_FAILED = 2;
	private int level;
	private int state;
	private TextView textView;
	private Handler handler = new Handler();
	private Random random = new Random();

	private Runnable go = new Runnable() {
		public void run() {
			state = STATE_GO;
			textView.setBackgroundColor(Color.rgb(46, 158, 62));
			textView.setText(R.string.game_reaction_go);
			// The tap window shrinks linearly: level 1 gives 1000 ms, and level 20 gives 1000 - 30
			// × 19 = 430 ms.
			handler.postDelayed(tooSlow, TIME_LEVEL1 - TIME_STEP * (level - 1));
		}
	};

	private Runnable tooSlow = new Runnable() {
		public void run() {
			fail(R.string.game_reaction_too_slow);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_reaction);
		// Without the extra, the round plays as level 1.
		level = getIntent().getIntExtra(LevelActivity.EXTRA_LEVEL, 1);
		textView = (TextView) findViewById(R.id.TextViewGameReaction);
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (state) {
					case STATE_WAIT :
						handler.removeCallbacks(go);
						fail(R.string.game_reaction_too_soon);
						break;
					case STATE_GO :
						handler.removeCallbacks(tooSlow);
						Intent intent = new Intent(v.getContext(), LevelActivity.class);
						// CLEAR_TOP removes the screens above an existing level screen, so
						// finished rounds do not pile up in the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// LevelActivity unlocks only levels 1..LEVEL_MAX.
						if (level < LevelActivity.LEVEL_MAX) {
							intent.putExtra(LevelActivity.EXTRA_LEVEL, level + 1);
						}
						// At level 20 no extra is sent, and LevelActivity then falls back to its
						// default of level 1.
						startActivity(intent);
						finish();
						break;
					default :
						startRound();
						break;
				}
			}
		});
		startRound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every pending go and tooSlow keeps them from touching the views after the
		// screen is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void startRound() {
		state = STATE_WAIT;
		textView.setBackgroundColor(Color.rgb(204, 51, 51));
		textView.setText(getString(R.string.game_reaction_wait, level));
		// The wait lasts WAIT_MIN plus 0 to WAIT_RANDOM - 1 ms, that is 1000 to 2999 ms.
		handler.postDelayed(go, WAIT_MIN + random.nextInt(WAIT_RANDOM));
	}

	private void fail(int text) {
		state = STATE_FAILED;
		textView.setBackgroundColor(Color.GRAY);
		textView.setText(text);
	}
}
