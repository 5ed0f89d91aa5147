/* Stand-in for the IGAWorks SDK's common tracking entry point; the ad service is not rebuilt. */
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {

	public static void startApplication(Activity activity) {
		Log.i("IgawCommon", "startApplication " + activity.getClass().getSimpleName());
	}

	public static void startSession(Activity activity) {
		Log.i("IgawCommon", "startSession " + activity.getClass().getSimpleName());
	}

	public static void endSession() {
		Log.i("IgawCommon", "endSession");
	}

	public static void setUserId(String userId) {
		Log.i("IgawCommon", "setUserId " + userId);
	}
}
