/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), written from its callers in
 * this app. No sign-in or share service is contacted; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static void stopSDK(Context c) {
	}

	/** A new platform object for the given NAME (QQ.NAME, QZone.NAME, ...). */
	public static Platform getPlatform(String name) {
		// A new object with an empty account on each call, unlike ShareSDK, which returns one
		// instance per name.
		return new Platform(context, name) {
		};
	}
}
