/*
 * Builds the settings screen from the talking_preferences XML. PreferenceActivity stores each
 * changed value in the app's default shared preferences, where other screens read it.
 */
package com.selvoro.inapp.talking;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

// Settings of the talking screen: VoiceSensity, VoiceListen (read by Main.onStart) and Volume
public class UserPreferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.talking_preferences);
	}

}
