/*
 * Holds shared string constants: a redirect address, the market search URI that the activities'
 * menus and "more" buttons open, a list of twelve market detail URIs, and an ad service
 * identifier.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

/**
 * All members are static constants read through the class name, as with Options.LINK_MARKET, so no
 * instance is needed.
 */
public class Options {

	// redirect
	public static final String AD_REDIRECT = "http://redirect.example/android/data/redirect/redirect.pl?";
	
	// publisher's market search
	public static final String LINK_MARKET = "market://search?q=pub:\"Example Games Publisher\"";
	
	// ad links
	protected static final String[] AD_FIRST_LINK = {
														"market://details?id=com.selvoro.baum.ImageFaker",
														"market://details?id=com.selvoro.jokes.baum.a1000AllBestJokesExtreme",
														"market://details?id=com.selvoro.talking.account1.TalkingandAnsweringJennaBot",
														"market://details?id=com.selvoro.talking.baum.TalkingBabsyBaby",
														"market://details?id=com.selvoro.talkingquiz.baum.TalkingTriviaQuizandTVGame",
														"market://details?id=com.selvoro.slideshow.baum.a500FreeSpecialPhotosandWallpapersExtreme2",
														"market://details?id=com.selvoro.talking.baum.TalkingJohnDogandSoundboard",
														"market://details?id=com.selvoro.slideshow.baum.FreeActionImagesandWallpapers",
														"market://details?id=com.selvoro.freebattery.baum.FreeBeerBatteryWidget",
														"market://details?id=com.selvoro.talking.baum.TalkingAlanAlien",
														"market://details?id=com.selvoro.talking.baum.TalkingEmilyBaby",
														"market://details?id=com.selvoro.talkingquiz.baum.TalkingKidsMathLevel2"};
	
	
	// admob id
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	
}
