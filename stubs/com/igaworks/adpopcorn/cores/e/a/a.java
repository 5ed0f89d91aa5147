/* Stand-in for the IGAWorks Adpopcorn SDK's reward-completion request; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.e.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class a {

	private String mediaKey;
	private String market;
	private String server;

	public void a(String mediaKey, String market, Context ctx) {
		this.mediaKey = mediaKey;
		this.market = market;
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			this.server = info.metaData == null ? null : info.metaData.getString("igaworks_reward_server");
		} catch (PackageManager.NameNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	// e_2 passes (market, itemId) or (itemId, rewardKey) as item and key
	public String a(String usn, String mediaKey, String item, String key, String advertisingId) {
		return server + "/rewardcomplete?usn=" + Uri.encode(usn) + "&mediakey=" + Uri.encode(mediaKey)
				+ "&item=" + Uri.encode(item) + "&key=" + Uri.encode(key) + "&adid=" + Uri.encode(advertisingId);
	}
}
