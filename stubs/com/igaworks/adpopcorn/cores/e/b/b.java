/* Stand-in for the IGAWorks Adpopcorn SDK's reward-info request; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.e.b;

import android.content.Context;
import android.net.Uri;

public class b {

	private String mediaKey;
	private String usn;
	private String market;
	private String server;

	public void a(String mediaKey, String usn, String market, Context ctx) {
		this.mediaKey = mediaKey;
		this.usn = usn;
		this.market = market;
		this.server = com.igaworks.adpopcorn.cores.common.a.meta(ctx, "igaworks_reward_server");
	}

	public String b(String advertisingId) {
		return server + "/rewardinfo?mediakey=" + Uri.encode(mediaKey) + "&usn=" + Uri.encode(usn)
				+ "&market=" + Uri.encode(market) + "&adid=" + Uri.encode(advertisingId);
	}
}
