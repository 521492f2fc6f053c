package com.selvoro.inapp.talking;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class Options {

	protected static final int ANIMATION_NUMBER_IDLE = 0; // animation number used while idle
	protected static final int ANIMATION_NUMBER_LISTEN = 1; // animation number used while listening
	protected static final int ANIMATION_NUMBER_TALK = 2; // animation number used while talking
	protected static final int ANIMATION_TOTAL = 7; // Total number of animations
	protected static final int ANIMATION_EXTENDED_SOUND = -9;

	
	
	
	protected static final int IMAGE_IDLE = R.drawable.a0_0; // image shown while idle
	
	
	
	
	
	/**
	 * If the recorded samples are played back unchanged, the lower output rate makes them last
	 * 11025/8000 ≈ 1.38 times longer, at a lower pitch.
	 */
	public static final int AUDIO_FREQUENCY_IN = 11025; // Frequency of recording
	public static final int AUDIO_FREQUENCY_OUT = 8000; // Frequency of playing, lower than for recording
	
	
	// IDLE ANIMATIONS
	protected static final int[] ANIMATION_IDLE = {3,4,5,6};
	
	// INTERNAL AD POOL
	protected static final int AD_INTERN_POOL[] = {
	      R.drawable.ad_lion,
	      R.drawable.ad_3dtalking,
	      R.drawable.ad_john,
	      R.drawable.ad_donkey,
	      R.drawable.ad_simon,
	      R.drawable.ad_jenna,
	      R.drawable.ad_babsy,
	      R.drawable.ad_pinguin,
	      R.drawable.ad_james,
	      R.drawable.ad_dodo,
	      R.drawable.ad_giraffe,
	      R.drawable.ad_ostrich};

	/**
	 * These are parallel arrays. The same index in AD_INTERN_POOL, AD_INTERN_TITLE and
	 * AD_INTERN_LINK describes one ad, so all three must keep the same order and length (12).
	 */
	protected static final String AD_INTERN_TITLE[] = {
	      "Talking Luis Lion",
	      "3D Talking Soundboard MP3, TV",
	      "Talking John Dog and Soundboard",
	      "Talking Donald Donkey",
	      "Talking Smiling Simon",
	      "Talking and Answering Jenna Bot",
	      "Talking Babsy Baby",
	      "Talking Pengu & Penga Penguin",
	      "Talking James Squirrel",
	      "Talking Didi the Dodo",
	      "Talking George the Giraffe",
	      "Talking Joe Ostrich"};

	protected static final String AD_INTERN_LINK[] = {
	      "market://details?id=com.example.apps.TalkingLuisLion",
	      "market://details?id=com.example.apps.a3DTalkingSoundboardMP3TV",
	      "market://details?id=com.example.apps.TalkingJohnDogandSoundboard",
	      "market://details?id=com.example.apps.TalkingDonaldDonkey",
	      "market://details?id=com.example.apps.TalkingSmilingSimon",
	      "market://details?id=com.example.apps.TalkingandAnsweringJennaBot",
	      "market://details?id=com.example.apps.TalkingBabsyBaby",
	      "market://details?id=com.example.apps.TalkingPenguandPengaPenguin",
	      "market://details?id=com.example.apps.TalkingJamesSquirrel",
	      "market://details?id=com.example.apps.TalkingDiditheDodo",
	      "market://details?id=com.example.apps.TalkingGeorgetheGiraffe",
	      "market://details?id=com.example.apps.TalkingJoeOstrich"};

	
	// AD SETTINGS
	protected static final int AD_INTERVAL = 1000*30; // Show next ad after this time in milliseconds
	/**
	 * 1000*30 = 30000 ms, which is 30 seconds.
	 */
	protected static final int AD_INTERN_SHOWTIME = 1000*30; // Show next internal ad after this time in milliseconds
	protected static final int AD_INTERN_SHOW = 2;
	protected static final String AD_TYPE = "ad16";
	
}
