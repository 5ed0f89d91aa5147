/* Stand-in for the IGAWorks SDK's advertising id manager; the ad service is not rebuilt. */
package com.igaworks.core;

import android.content.Context;

import java.util.UUID;

public class DeviceIDManger {

	// stand-in for the SDK's advertising id callback type
	public interface ADIDCallback {
		void onResult(String advertisingId);
	}

	private static DeviceIDManger instance = null;

	public static DeviceIDManger getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIDManger();
		}
		return instance;
	}

	/**
	 * Returns a saved random UUID and calls back at once, whereas the SDK fetches the Google
	 * advertising id asynchronously.
	 */
	public void getAndroidADID(Context context, ADIDCallback cb) {
		String id = com.igaworks.adpopcorn.cores.common.a.f(context);
		if (id == null) {
			id = UUID.randomUUID().toString();
			context.getSharedPreferences("igaworks_core", Context.MODE_PRIVATE).edit().putString("adid", id).commit();
		}
		cb.onResult(id);
	}
}
