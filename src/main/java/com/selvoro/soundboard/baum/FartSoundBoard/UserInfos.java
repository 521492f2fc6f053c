/*
 * Builds the query string of app and device details that the server requests in this package
 * append. Each value is URL-encoded and joined as key=value pairs with no leading separator, so
 * callers add their own ? or &.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;

public class UserInfos {
	
	public static StringBuilder UserParams( Context context) {
		
		StringBuilder paramUrlTemp=new StringBuilder();
		// Spaces are removed before encoding; for example "Fart Sound Board" becomes
		// FartSoundBoard.
		paramUrlTemp.append("app_name="+URLEncoder.encode(context.getString(R.string.app_name).replace(" ", "")));
		paramUrlTemp.append("&app_la="+URLEncoder.encode(Locale.getDefault().getLanguage()));
		paramUrlTemp.append("&app_ver="+URLEncoder.encode(context.getString(R.string.app_version)));
		paramUrlTemp.append("&vers_incr="+URLEncoder.encode(Build.VERSION.INCREMENTAL));
		paramUrlTemp.append("&vers_rel="+URLEncoder.encode(Build.VERSION.RELEASE));
		// SDK is the older string form of the API level.
		paramUrlTemp.append("&vers_sdk="+URLEncoder.encode(Build.VERSION.SDK));
		paramUrlTemp.append("&build_board="+URLEncoder.encode(Build.BOARD));
		paramUrlTemp.append("&build_brand="+URLEncoder.encode(Build.BRAND));
		paramUrlTemp.append("&build_dev="+URLEncoder.encode(Build.DEVICE));
		paramUrlTemp.append("&build_display="+URLEncoder.encode(Build.DISPLAY));
		paramUrlTemp.append("&build_fingerprint="+URLEncoder.encode(Build.FINGERPRINT));
		paramUrlTemp.append("&build_host="+URLEncoder.encode(Build.HOST));
		paramUrlTemp.append("&build_id="+URLEncoder.encode(Build.ID));
		paramUrlTemp.append("&build_model="+URLEncoder.encode(Build.MODEL));
		paramUrlTemp.append("&build_product="+URLEncoder.encode(Build.PRODUCT));
		paramUrlTemp.append("&build_tags="+URLEncoder.encode(Build.TAGS));
		// TIME is a long, so it is turned into text before encoding.
		paramUrlTemp.append("&build_time="+URLEncoder.encode(String.valueOf(Build.TIME)));
		paramUrlTemp.append("&build_type="+URLEncoder.encode(Build.TYPE));
		paramUrlTemp.append("&build_user="+URLEncoder.encode(Build.USER));
		// A fixed value, added unencoded because it needs no escaping.
		paramUrlTemp.append("&disp_ver=2");			
		// Each call returns a new builder, so Rating and Start never share one.
		return paramUrlTemp;
	}

}
