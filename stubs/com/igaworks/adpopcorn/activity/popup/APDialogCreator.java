/* Stand-in for the IGAWorks Adpopcorn SDK's dialog factory; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;

public class APDialogCreator {

	public static class CouponBoxDialog extends Dialog {
		public CouponBoxDialog(Context context) {
			super(context);
		}
	}
}
