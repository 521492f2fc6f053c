/*
 * Decoding as RGB_565 stores 2 bytes per pixel with no alpha, instead of ARGB_8888's 4, so a 480 ×
 * 800 image takes 768,000 bytes instead of 1,536,000.
 */
package com.selvoro.soundboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class Background {

	/** Shows the drawable in the ImageView, decoded as RGB_565 to save memory. */
	public static void setResource(ImageView imageView, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), resId, options));
	}
}
