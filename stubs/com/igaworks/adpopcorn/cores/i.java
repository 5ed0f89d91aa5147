/* Stand-in for the IGAWorks Adpopcorn SDK's advertising id callback for the reward-info request; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

public class i implements DeviceIDManger.ADIDCallback {

	private e_2 core;

	public i(e_2 core) {
		this.core = core;
	}

	@Override
	public void onResult(String adid) {
		core.g().h(adid);
		e_2.access$1100(core, adid);
	}
}
