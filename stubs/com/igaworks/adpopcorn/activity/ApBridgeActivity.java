/* Stand-in for the IGAWorks Adpopcorn SDK's offer wall / ad page activity; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;

import com.igaworks.adpopcorn.cores.e_2;

public class ApBridgeActivity extends Activity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getIntent().getBooleanExtra("calledByOtherActivity", false)) {
			e_2.e();
		} else {
			e_2.d();
		}
	}
}
