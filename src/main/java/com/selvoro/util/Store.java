/*
 * Builds market links as strings: a product link that names a package with a campaign referrer,
 * and the publisher link, which is taken unchanged from Options.
 */
package com.selvoro.util;

import com.selvoro.soundboard.baum.FartSoundBoard.Options;

public class Store {

	/** The market link to the package, with the campaign as referrer. */
	public static String getProductLink(String packageName, String campaign) {
		return "market://details?id=" + packageName + "&referrer=" + campaign;
	}

	/** The market search for the publisher's apps. */
	public static String getPublisherLink() {
		return Options.LINK_MARKET;
	}
}
