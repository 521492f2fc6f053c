// Stand-in for cocos2d-android's CCGLSurfaceView (the cocos2d engine is not served): a plain view
// on which the director draws the running scene with a Canvas instead of OpenGL.
package org.cocos2d.opengl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CCDirector.sharedDirector().drawScene(canvas);
	}
}
