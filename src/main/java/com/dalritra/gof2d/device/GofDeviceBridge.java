/*
 * Holds the activity it was built with.
 */
package com.dalritra.gof2d.device;

import android.app.Activity;

/**
 * The engine's bridge to the device, bound to the game activity.
 */
public class GofDeviceBridge {
	private Activity mActivity;

	public GofDeviceBridge(Activity activity) {
		mActivity = activity;
	}
}
