/* Stand-in for the IGAWorks Adpopcorn SDK's offer wall listener; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
	void OnClosedOfferWallPage();
}
