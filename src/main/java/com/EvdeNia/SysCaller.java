/*
 * Keeps one Context, set by Init, and opens a web address by starting a view Intent on it. Init
 * must run first, because until then mContext is null and OpenWebSite throws a
 * NullPointerException.
 */
package com.EvdeNia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * System calls made on the context that CGameAlertDialog registers.
 */
public class SysCaller {
	private static Context mContext = null;

	public static void Init(Context ct) {
		mContext = ct;
	}

	public static void OpenWebSite(String url) {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
