package com.google.ads;

/**
 * Stand-in for the Google AdMob SDK's banner size (com.google.ads.AdSize); only BANNER is used.
 */
public class AdSize {

	/**
	 * BANNER carries no width or height here, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
