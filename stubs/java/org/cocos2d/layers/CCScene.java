// Stand-in for cocos2d-android's CCScene (the cocos2d engine is not served): the root node the
// director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {

	public static CCScene node() {
		return new CCScene();
	}
}
