/* Stand-in for the IGAWorks Adpopcorn SDK's advertising id callback for a reward completion; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class g implements DeviceIDManger.ADIDCallback {

	private e_2 core;
	private String itemId;

	public g(e_2 core, String itemId) {
		this.core = core;
		this.itemId = itemId;
	}

	@Override
	public void onResult(String adid) {
		core.g().h(adid);
		e_2.access$1200(core, itemId, adid);
	}
}
