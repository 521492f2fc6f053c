/*
 * MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the ones startActivity can
 * reach, so true means starting this intent finds a handler.
 */
package com.selvoro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class QualityAssurance {

	/** True when some installed activity can handle the intent. */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
