/* Stand-in for the IGAWorks AdBrix SDK's event reporting; the ad service is not rebuilt. */
package com.igaworks.adbrix;

import android.util.Log;

public class IgawAdbrix {

	public static void buy(String name) {
		Log.i("IgawAdbrix", "buy " + name);
	}

	public static void firstTimeExperience(String name) {
		Log.i("IgawAdbrix", "firstTimeExperience " + name);
	}

	public static void retention(String name) {
		Log.i("IgawAdbrix", "retention " + name);
	}
}
