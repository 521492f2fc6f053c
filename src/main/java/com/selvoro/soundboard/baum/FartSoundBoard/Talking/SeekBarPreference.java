/*
 * Shows a dialog whose seek bar sets the music stream volume. Building the dialog view records the
 * current music volume, loads the stored "Volume" string (or uses the live volume if it is absent)
 * and sizes the bar to the stream's maximum. Dragging changes the volume at once; OK stores the
 * bar position and Cancel restores the recorded volume. audioManager and seekBar are set only in
 * onCreateDialogView, so the callbacks depend on it running first.
 */
package com.selvoro.soundboard.baum.FartSoundBoard.Talking;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
       
        private SeekBar seekBar;
        private AudioManager audioManager;
        private SharedPreferences preferences;
        private Context context;
        private Integer volumeLevel;
        /**
         * Music volume captured each time the dialog view is built; Cancel puts the stream back to
         * it.
         */
        private int volumeBeforeDialog;
       
        public SeekBarPreference(Context context, AttributeSet attrs)
        {
                super(context, attrs);
                this.context = context;
        }
       
        @Override
        protected View onCreateDialogView()
        {
                LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                     layout.setPadding(20,20,20,20);
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);     
                volumeBeforeDialog = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        preferences = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);

                // The value is stored as a string, so it is parsed here, and a non-numeric value
                // throws NumberFormatException. With nothing stored, "-1" parses to -1 and the
                // live volume, say 7, becomes the start position.
                volumeLevel = Integer.valueOf(preferences.getString("Volume", "-1")); // the -1 is a fallback if no value is loaded from preferences
                if (volumeLevel == -1)
                	volumeLevel = Integer.valueOf((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))); // use music stream as basis
                	
                seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar runs from 0 to the stream maximum, so each position is a volume index.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is already attached, so a change of progress here reaches onProgressChanged
        // and sets the volume to the loaded value.
        seekBar.setProgress(volumeLevel); // set to the volume we retrieved earlier

        layout.addView(seekBar);
      
        return layout;
      
        }
       
        @Override
        protected void onDialogClosed(boolean positiveResult)
        {
                // The volume is already live from dragging, so OK only stores it. Cancel restores
                // the music volume from before the dialog opened.
                if (positiveResult)
                {
                // ok button was clicked
                persistString(String.valueOf(seekBar.getProgress()));
                }
                else
                {
                // cancel button was clicked
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeDialog, AudioManager.FLAG_PLAY_SOUND);
                }
               
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
             // Applies on every change, whether or not the user made it.
             audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
        }
       
        @Override
        public void onStartTrackingTouch(SeekBar seekBar){}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar){}
       
}
