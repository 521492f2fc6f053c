// Stand-in for cocos2d-android's CCSprite (the cocos2d engine is not served): an image from the
// assets, drawn centred on the node's position.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {

	private final Bitmap bitmap;

	protected CCSprite(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Decodes the file again on every call, unlike cocos2d-android, which shares textures through
	 * its texture cache.
	 */
	public static CCSprite sprite(String filepath) {
		try {
			InputStream in = CCDirector.sharedDirector().context().getAssets().open(filepath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return new CCSprite(bitmap);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public CGSize getContentSize() {
		return new CGSize(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
	}
}
