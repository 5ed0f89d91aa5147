/*
 * Callbacks that ImageDownloadTask uses to report a download's outcome to its owner.
 */
package com.dalritra.social.socialShare;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
	public void onDownloadSuccess(Bitmap inBitmap);
	public void onDownloadFail();
	public void onDownloadCancelled();
}
