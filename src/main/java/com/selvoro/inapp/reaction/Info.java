/*
 * Shows the game_reaction_info layout. Its close button finishes this screen and returns to
 * whichever screen started it, since no result is expected.
 */
package com.selvoro.inapp.reaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

/**
 * Explains the reaction game; LevelActivity opens it on the first visit and from its info button.
 */
public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_reaction_info);
		findViewById(R.id.ButtonGameReactionInfoClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
