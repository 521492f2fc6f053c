// Stand-in for cocos2d-android's CCNode (the cocos2d engine is not served): a node with a position,
// a rotation in degrees (clockwise), a scale and children. The updates it schedules are called by
// the director on every frame while the node is in the running scene.
package org.cocos2d.nodes;

import android.graphics.Canvas;

import java.util.ArrayList;

import org.cocos2d.actions.UpdateCallback;

public class CCNode {

	private final ArrayList<CCNode> children = new ArrayList<CCNode>();

	private final ArrayList<UpdateCallback> scheduled = new ArrayList<UpdateCallback>();

	private float x, y, rotation, scale = 1;

	public CCNode addChild(CCNode child) {
		children.add(child);
		return this;
	}

	/**
	 * The cleanup flag is ignored here; cocos2d-android, given true, also stops the children's
	 * actions and unschedules them.
	 */
	public void removeAllChildren(boolean cleanup) {
		children.clear();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void schedule(UpdateCallback callback) {
		scheduled.add(callback);
	}

	public void unschedule(UpdateCallback callback) {
		scheduled.remove(callback);
	}

	void tick(float d) {
		for (UpdateCallback callback : new ArrayList<UpdateCallback>(scheduled)) {
			callback.update(d);
		}
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.tick(d);
		}
	}

	// The canvas is already flipped to cocos2d's origin (bottom left), so y goes up.
	void visit(Canvas canvas) {
		canvas.save();
		canvas.translate(x, -y);
		canvas.rotate(rotation);
		canvas.scale(scale, scale);
		draw(canvas);
		for (CCNode child : children) {
			child.visit(canvas);
		}
		canvas.restore();
	}

	protected void draw(Canvas canvas) { }
}
