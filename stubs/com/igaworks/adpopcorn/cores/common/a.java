/* Stand-in for the IGAWorks Adpopcorn SDK's settings reader; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a {

	// a string of the app's manifest meta-data, null when absent
	public static String meta(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	// hash key
	public static String b(Context context) {
		return meta(context, "igaworks_hash_key");
	}

	// app key
	public static String c(Context context) {
		return meta(context, "igaworks_app_key");
	}

	// market
	public static String d(Context context) {
		return meta(context, "igaworks_market");
	}

	// the stored advertising id, null until DeviceIDManger has made one
	public static String f(Context context) {
		return context.getSharedPreferences("igaworks_core", Context.MODE_PRIVATE).getString("adid", null);
	}
}
