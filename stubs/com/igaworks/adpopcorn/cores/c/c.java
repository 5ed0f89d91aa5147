/* Stand-in for the IGAWorks Adpopcorn SDK's reward-completion parser; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.c;

import org.json.JSONException;
import org.json.JSONObject;

// {"Result":true,"ResultCode":1,"RewardKey":"..."}
public class c {

	private String json;
	private boolean result;
	private int resultCode;
	private String rewardKey;

	public c(String json) {
		this.json = json;
	}

	public void a() throws JSONException {
		JSONObject obj = new JSONObject(json);
		result = obj.getBoolean("Result");
		resultCode = obj.getInt("ResultCode");
		rewardKey = obj.getString("RewardKey");
	}

	public boolean b() {
		return result;
	}

	public int c() {
		return resultCode;
	}

	public String d() {
		return rewardKey;
	}
}
