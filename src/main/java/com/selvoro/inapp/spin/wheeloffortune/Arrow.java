/*
 * Adds one arrow sprite to a colour layer. The sprite is scaled to an eighth of the window width
 * and centred horizontally, wheelRadius above the window's centre; in cocos2d's bottom-up
 * coordinates that is the top of a wheel centred there.
 */
package com.selvoro.inapp.spin.wheeloffortune;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * The arrow on the top of the wheel, pointing down at the segment whose sound plays.
 */
public class Arrow extends CCColorLayer {

	public Arrow(ccColor4B color, String path, float wheelRadius) {
		super(color);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite arrow = CCSprite.sprite(path);
		arrow.setScale(winSize.width / 8 / arrow.getContentSize().width);
		// Centred on the rim, so its tip reaches into the wheel
		arrow.setPosition(winSize.width / 2, winSize.height / 2 + wheelRadius);
		addChild(arrow);
	}
}
