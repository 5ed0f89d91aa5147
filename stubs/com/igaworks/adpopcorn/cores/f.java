/* Stand-in for the IGAWorks Adpopcorn SDK's reward response handler; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class f extends Handler {

	private e_2 core;

	public f(e_2 core, Looper looper) {
		super(looper);
		this.core = core;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			core.a((String) msg.obj, core.c_3);
		} else if (msg.what == 3) {
			core.b((String) msg.obj, core.c_3, msg.getData().getString("rewardKey"));
		}
	}
}
