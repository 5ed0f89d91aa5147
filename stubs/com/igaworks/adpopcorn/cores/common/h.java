/* Stand-in for the IGAWorks Adpopcorn SDK's logger; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

public class h {

	public void a(String tag, String msg, int level) {
		if (level == 0) {
			Log.e(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public void a(String tag, StackTraceElement[] trace, String msg, int level) {
		a(tag, trace[0].getMethodName() + " : " + msg, level);
	}
}
