/* Stand-in for the IGAWorks Adpopcorn SDK's front class; the ad service is not rebuilt. */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Intent;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.cores.a_2;
import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class IgawAdpopcorn {

	static e_2 core = null;

	public static void setEventListener(Activity activity, IAdPOPcornEventListener listener) {
		if (core == null) {
			core = new e_2(activity, new a_2());
		}
		core.a(listener);
	}

	public static void openOfferWall(Activity activity) {
		activity.startActivity(new Intent(activity, ApBridgeActivity.class));
	}
}
