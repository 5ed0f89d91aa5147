/* Stand-in for the IGAWorks Adpopcorn SDK's ad page / coupon listener; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornExtensionEventListener {
	void OnClosedAdPage();

	void OnClosedCouponWindow();
}
