// Stand-in for cocos2d-android's ccColor4B (the cocos2d engine is not served): an RGBA colour.
package org.cocos2d.types;

public class ccColor4B {

	public int r, g, b, a;

	public static ccColor4B ccc4(int r, int g, int b, int a) {
		ccColor4B color = new ccColor4B();
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
		return color;
	}
}
