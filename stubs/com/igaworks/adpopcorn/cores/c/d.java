/* Stand-in for the IGAWorks Adpopcorn SDK's reward-info parser; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.c;

import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.interfaces.IgawRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// {"Result":true,"ResultCode":1,"ResultMsg":"...","Message":"...","MediaKey":"...","Market":"...","Usn":"...",
//  "RewardList":[{"ItemId":"...","RewardKey":"...","Name":"...","Quantity":1}]}
public class d {

	public static class RewardItem implements IgawRewardItem {
		public final String itemId;
		public final String rewardKey;
		public final String name;
		public final int quantity;

		public RewardItem(String itemId, String rewardKey, String name, int quantity) {
			this.itemId = itemId;
			this.rewardKey = rewardKey;
			this.name = name;
			this.quantity = quantity;
		}

		@Override
		public String toString() {
			return "RewardItem[itemId=" + itemId + ", rewardKey=" + rewardKey + ", name=" + name + ", quantity=" + quantity + "]";
		}
	}

	private List<IgawRewardItem> items = new ArrayList<IgawRewardItem>();
	private boolean result;
	private int resultCode;
	private String resultMsg;
	private String message;
	private String mediaKey;
	private String market;
	private String usn;

	public d(String json, e_2 core) throws JSONException {
		JSONObject obj = new JSONObject(json);
		result = obj.getBoolean("Result");
		resultCode = obj.getInt("ResultCode");
		resultMsg = obj.getString("ResultMsg");
		message = obj.getString("Message");
		mediaKey = obj.getString("MediaKey");
		market = obj.getString("Market");
		usn = obj.getString("Usn");
		JSONArray list = obj.getJSONArray("RewardList");
		for (int k = 0; k < list.length(); k++) {
			JSONObject item = list.getJSONObject(k);
			items.add(new RewardItem(item.getString("ItemId"), item.getString("RewardKey"), item.getString("Name"), item.getInt("Quantity")));
		}
	}

	public List a() {
		return items;
	}

	public boolean b() {
		return result;
	}

	public int c() {
		return resultCode;
	}

	public String d() {
		return resultMsg;
	}

	public String e() {
		return market;
	}

	public String f() {
		return mediaKey;
	}

	public String g() {
		return usn;
	}

	public String h() {
		return message;
	}
}
