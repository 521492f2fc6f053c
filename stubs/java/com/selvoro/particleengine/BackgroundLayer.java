// Stand-in for the maker's particle engine's BackgroundLayer (com.selvoro.particleengine, not to be
// had): a cocos2d layer that shows the image from the assets centred, scaled to cover the display.
package com.selvoro.particleengine;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class BackgroundLayer extends CCColorLayer {

	public BackgroundLayer(ccColor4B color, String path) {
		super(color);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCSprite sprite = CCSprite.sprite(path);
		sprite.setPosition(winSize.width / 2, winSize.height / 2);
		sprite.setScale(Math.max(winSize.width / sprite.getContentSize().width,
				winSize.height / sprite.getContentSize().height));
		addChild(sprite);
	}
}
