/*
 * Stand-in for the ShareSDK sharing library (outside code that no package registry serves).
 * The sharing service is not rebuilt: these calls do nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
