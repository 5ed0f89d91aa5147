/* Stand-in for the IGAWorks Adpopcorn SDK's reward-info result; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.e.b;

public class c {

	private boolean result;
	private String resultMsg;
	private int resultCode;
	private String message;
	private String mediaKey;
	private String market;
	private String usn;

	public void a(boolean result) {
		this.result = result;
	}

	public void a(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void a(int resultCode) {
		this.resultCode = resultCode;
	}

	public void b(String message) {
		this.message = message;
	}

	public void c(String mediaKey) {
		this.mediaKey = mediaKey;
	}

	public void d(String market) {
		this.market = market;
	}

	public void e(String usn) {
		this.usn = usn;
	}

	public boolean a() {
		return result;
	}

	public String b() {
		return message;
	}

	public String c() {
		return mediaKey;
	}

	public String d() {
		return market;
	}

	public String e() {
		return usn;
	}
}
