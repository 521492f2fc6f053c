// Stand-in for cocos2d-android's UpdateCallback (the cocos2d engine is not served): what a node
// schedules to be called on every frame with the seconds since the last one.
package org.cocos2d.actions;

public interface UpdateCallback {

	void update(float d);
}
