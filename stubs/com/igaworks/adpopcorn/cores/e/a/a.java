/* Stand-in for the IGAWorks Adpopcorn SDK's reward-completion request; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.e.a;

import android.content.Context;
import android.net.Uri;

public class a {

	private String mediaKey;
	private String market;
	private String server;

	public void a(String mediaKey, String market, Context ctx) {
		this.mediaKey = mediaKey;
		this.market = market;
		this.server = com.igaworks.adpopcorn.cores.common.a.meta(ctx, "igaworks_reward_server");
	}

	// e_2 passes (market, itemId) or (itemId, rewardKey) as item and key
	public String a(String usn, String mediaKey, String item, String key, String advertisingId) {
		return server + "/rewardcomplete?usn=" + Uri.encode(usn) + "&mediakey=" + Uri.encode(mediaKey)
				+ "&item=" + Uri.encode(item) + "&key=" + Uri.encode(key) + "&adid=" + Uri.encode(advertisingId);
	}
}
