/*
 * k writes at debug level and log at info level. The flag is static, so one enable call affects
 * every caller. The one-argument k uses the GOF tag.
 */
package com.dalritra.gof2d.sys;

import android.util.Log;

/**
 * The engine's log. enable(false) silences k and log; e always logs.
 */
public class MyLog {
	private static final String TAG = "GOF";
	private static boolean enabled = true;

	public static void enable(boolean inEnable) {
		enabled = inEnable;
	}

	public static void k(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	public static void k(String msg) {
		k(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (enabled)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
