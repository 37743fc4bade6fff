/*
 * Creates the single instance on first use and wraps a map from integer keys to strings. Setting a
 * key again replaces its value, and a key never set reads as null.
 */
package com.GarreRen.Purchase;

import java.util.HashMap;

/**
 * Single instance holding the purchase back end's app info by key.
 */
public class AppInfo {
	private static AppInfo 					mInstance 	= null;
	private HashMap<Integer, String> 		mValues 	= new HashMap<Integer, String>();

	public static AppInfo Instance() {
		if (mInstance == null) {
			mInstance = new AppInfo();
		}
		return mInstance;
	}

	public void SetAppInfo(int key, String val) {
		mValues.put(key, val);
	}

	public String GetAppInfo(int key) {
		return mValues.get(key);
	}
}
