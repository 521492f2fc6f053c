// Stand-in for cocos2d-android's CCColorLayer (the cocos2d engine is not served): a layer node that
// keeps its colour; the layers here are all transparent, so it fills nothing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCNode {

	protected ccColor4B color;

	protected CCColorLayer(ccColor4B color) {
		this.color = color;
	}
}
