/*
 * Builds a non-cancelable alert from the values given to the constructor each time show is called.
 * Both buttons route their click to the one IResultListener together with the param passed to
 * show.
 */
package com.dalritra.gof2d.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert with a title, a message and one or two buttons; each button reports its number, 0 or 1.
 */
public class GofDialog {
	public interface IResultListener {
		void onDialogResult(int btnID, Object param);
	}

	private Activity mActivity;
	private String mTitle;
	private String mMsg;
	private IResultListener mListener;

	public GofDialog(Activity activity, String title, String msg, IResultListener listener) {
		mActivity = activity;
		mTitle = title;
		mMsg = msg;
		mListener = listener;
	}

	/**
	 * param is handed back with the result; an empty btn2 leaves the second button out.
	 */
	public void show(final int param, String btn1, String btn2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Not cancelable, so the back key or an outside tap cannot close it without a button
		// result reaching the listener.
		builder.setTitle(mTitle).setMessage(mMsg).setCancelable(false);
		builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The int param is boxed, so the listener receives an Integer as its Object.
				mListener.onDialogResult(0, param);
			}
		});
		// A null btn2 is treated like an empty one, which gives a single-button dialog.
		if (btn2 != null && btn2.length() > 0) {
			builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mListener.onDialogResult(1, param);
				}
			});
		}
		builder.show();
	}
}
