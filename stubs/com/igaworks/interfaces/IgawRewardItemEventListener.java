/* Stand-in for the IGAWorks SDK's reward item listener; the ad service is not rebuilt. */
package com.igaworks.interfaces;

public interface IgawRewardItemEventListener {
	void onDidGiveRewardItemResult(boolean success, String rewardKey, int state, String info);

	void onGetRewardInfo(boolean success, String info, IgawRewardItem[] items);
}
