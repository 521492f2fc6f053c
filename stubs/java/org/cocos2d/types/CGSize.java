// Stand-in for cocos2d-android's CGSize (the cocos2d engine is not served): a width and a height.
package org.cocos2d.types;

public class CGSize {

	public float width, height;

	public CGSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
