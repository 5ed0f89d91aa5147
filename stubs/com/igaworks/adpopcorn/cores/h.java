/* Stand-in for the IGAWorks Adpopcorn SDK's advertising id callback for a keyed reward completion; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class h implements DeviceIDManger.ADIDCallback {

	private e_2 core;
	private String itemId;
	private String rewardKey;

	public h(e_2 core, String itemId, String rewardKey) {
		this.core = core;
		this.itemId = itemId;
		this.rewardKey = rewardKey;
	}

	@Override
	public void onResult(String adid) {
		core.g().h(adid);
		e_2.access$1300(core, itemId, rewardKey, adid);
	}
}
