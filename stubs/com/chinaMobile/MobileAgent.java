package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Mobile's MobileAgent analytics (a service that can't be had here): it sends
 * nothing and only logs what it is told.
 */
public class MobileAgent {
	public static final String TAG = "MobileAgent";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init(" + appId + ", " + channelId + ")");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
