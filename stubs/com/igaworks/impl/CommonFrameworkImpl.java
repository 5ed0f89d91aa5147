/* Stand-in for the IGAWorks SDK's framework holder of the client reward listener; the ad service is not rebuilt. */
package com.igaworks.impl;

import com.igaworks.interfaces.IgawRewardItemEventListener;

public class CommonFrameworkImpl {

	public static IgawRewardItemEventListener clientRewardListener;

	public static IgawRewardItemEventListener getClientRewardListener() {
		return clientRewardListener;
	}
}
