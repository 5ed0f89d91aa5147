/* Stand-in for the IGAWorks Adpopcorn SDK's core parameters; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.interfaces.b;

public class a_2 implements b {

	private String hashKey;
	private String appKey;
	private String usn;
	private String market;
	private String advertisingId;

	public void b(String hashKey) {
		this.hashKey = hashKey;
	}

	public String b() {
		return hashKey;
	}

	// the app key, which the core calls media key
	public void c(String appKey) {
		this.appKey = appKey;
	}

	public String c() {
		return appKey;
	}

	public void e(String usn) {
		this.usn = usn;
	}

	public String d() {
		return usn;
	}

	public void a(String market) {
		this.market = market;
	}

	public String e() {
		return market;
	}

	public void h(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	public String h() {
		return advertisingId;
	}

	public void a(String key, String value) {
		if (key.equals("igaworks_app_key")) {
			appKey = value;
		} else if (key.equals("igaworks_hash_key")) {
			hashKey = value;
		}
	}

	// inline mode
	public boolean f() {
		return false;
	}

	// an advertising id is known
	public boolean j() {
		return advertisingId != null && !advertisingId.equals("");
	}
}
