/*
 * Shows three kinds of busy indicator for the game activity: a transparent overlay with a frame
 * animation, a ProgressDialog and a bare spinner Dialog. The overlay is one static instance:
 * showView posts startLoading to the UI thread, which builds and inflates it, then starts the
 * animation. hideView posts stopLoading, which stops the animation and removes the overlay. Each
 * dialog kind lives in its own static field, so at most one of each exists. Showing again either
 * updates the existing dialog or does nothing, and hiding dismisses the dialog and clears the
 * field.
 */
package com.dalritra.mystkakao_and;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.main.GofManager;

public class MyLoadingView {

	/**
	 * These values go straight to ProgressDialog.setProgressStyle, so they must stay equal to its
	 * STYLE_SPINNER (0) and STYLE_HORIZONTAL (1).
	 */
	public static final int PROGRESS_SPINNER         = 0; 
	public static final int PROGRESS_HORIZONTAL_BAR  = 1; 
	
	/**
	 * Overlay styles that pick which view id and drawable showImpl looks up; any other value
	 * leaves both lookups at -1.
	 */
	public static final int	MystAniType_Loading	= 0;
	public static final int	MystAniType_Saving	= 1;
	public static final int	MystAniType_Connecting	= 2;
	
	
	/**
	 * The one overlay in use; set by startLoading, cleared by stopLoading, and checked by
	 * showBackgrounImage before it starts the animation.
	 */
	static MyLoadingView mMyLoadingInstance = null;
	
	
	/**
	 * Taken from the animation view's background in showImpl; started by showBackgrounImage and
	 * stopped by hideImpl.
	 */
	private AnimationDrawable MystAnimation;
	ViewGroup root = null;
	FrameLayout myGroup = null;
	View child = null;
	Activity ownerActivity = null;
	
	
	int mStyle;
	/**
	 * Only stores its arguments; nothing is inflated or attached until showImpl runs.
	 */
	public MyLoadingView(Activity in_owner, ViewGroup root_view, int inViewStyle)
	{
		ownerActivity = in_owner;
		root = root_view;		
		mStyle=inViewStyle;
	}
	public void showImpl()
	{
		// Keeps repeated calls from adding a second overlay; hideImpl sets myGroup back to null so
		// a later call builds it again.
		if( myGroup == null ) {
			int myLayoutId = FunteroMain.getResId("layout", "my_loading");
			// Inflated without a parent and then attached to root by hand on the next line.
			myGroup = (FrameLayout)View.inflate(ownerActivity, myLayoutId, null);		
			if(myGroup != null) {
				root.addView(myGroup);
				
				// swallow all touches while the loading view is shown
				myGroup.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						// Returning true consumes every touch, so views under the overlay get no
						// input while it is attached.
						return true;
					}
				});
				

				int aniViewId = -1;
				int ani_data = -1;
				// Left at 0, so the overlay background is Color.argb(0, 0, 0, 0), fully
				// transparent; the overlay still blocks touches.
				int bg_alpha = 0;
				if(mStyle==MystAniType_Loading)
				{					
					aniViewId = FunteroMain.getResId("id", "loading_ani");
					ani_data = FunteroMain.getResId("drawable", "loading_ani");
				}
				else if(mStyle==MystAniType_Saving)
				{					
					aniViewId = FunteroMain.getResId("id", "saving_ani");
					ani_data = FunteroMain.getResId("drawable", "saving_ani");

				}
				else if(mStyle==MystAniType_Connecting)
				{					
					aniViewId = FunteroMain.getResId("id", "connect_ani");
					ani_data = FunteroMain.getResId("drawable", "connect_ani");
				}
				ImageView aniView = ownerActivity.findViewById(aniViewId);

				// These checks only write to the log; the code below runs either way.
				if(aniView==null)
					Log.e("WHAT", "---->showImpl aniView is Null");
				if(ani_data==0)
					Log.e("WHAT", "---->showImpl drawable loading_ani Not Found");


				aniView.setBackgroundResource(ani_data);
				// The cast needs the drawable resource to be an animation list, so its background
				// comes back as an AnimationDrawable.
				MystAnimation = (AnimationDrawable) aniView.getBackground();
				myGroup.setBackgroundColor(Color.argb(bg_alpha, 0, 0, 0));
		        
			}
		}
		
	}
	/**
	 * Stops the animation before detaching the overlay, and needs showImpl to have set
	 * MystAnimation and myGroup first.
	 */
	public void hideImpl()
	{
		MystAnimation.stop();
		root.removeView(myGroup);
		myGroup = null;
	}
	
	/**
	 * Starts the frame animation only while a shared instance exists; showView calls it right
	 * after startLoading.
	 */
	public void showBackgrounImage(boolean isShow) {
		if( mMyLoadingInstance != null )
			MystAnimation.start();		
	}
	
	
	/**
	 * While an overlay is shown, this returns it unchanged, so the new style is not used: a Saving
	 * call during a Loading overlay keeps the Loading animation. The parent is the root view of
	 * GofManager's GL surface.
	 */
	public static MyLoadingView startLoading(Activity in_owner, int in_style){
		if( mMyLoadingInstance == null ) {
			mMyLoadingInstance = new MyLoadingView(in_owner, (ViewGroup)GofManager.getInstance().GetGLSurface().getRootView(), in_style);			
			if( mMyLoadingInstance != null )
				mMyLoadingInstance.showImpl();
		}		
		return mMyLoadingInstance;
	}
	public static void stopLoading(){
		// Does nothing when no overlay is shown; clearing the field lets the next startLoading
		// build a fresh instance.
		if( mMyLoadingInstance != null ) {
			mMyLoadingInstance.hideImpl();
			mMyLoadingInstance = null;
		}
	}

	public static void setLoadingTitle(String title) {
	}
	/**
	 * Changes only the ProgressDialog from showLoading, never the overlay; does nothing when no
	 * dialog is shown.
	 */
	public static void setLoadingMsg(String msg) {
		if(mProgressDlg != null) 
			mProgressDlg.setMessage(msg);		
	}

	/**
	 * Static slots holding at most one dialog of each kind; hideLoading and hideIndicator clear
	 * them, as do the dismiss listeners of cancelable dialogs.
	 */
	private static ProgressDialog mProgressDlg = null;
	private static Dialog mIndicatorDlg = null;
	

	public static void showLoading(Context context, String title, String msg, boolean cancelable, ICancelListener listener) {
		showLoading(context, title, msg, cancelable, PROGRESS_SPINNER, listener);
	}
	
	/**
	 * When a dialog is already up, only its title and message change; this call's style,
	 * cancelable flag and listener are not applied. A null context falls back to GofManager's
	 * activity.
	 */
	public static void showLoading(Context context, String title, String msg, boolean cancelable, int progress_style, ICancelListener listener) {
		if(mProgressDlg != null) {
			mProgressDlg.setTitle(title);
			mProgressDlg.setMessage(msg);
		} else {
			Context cx = context == null ? GofManager.getInstance().GetActivity() : context;
			showLoadingImpl(cx, title, msg, progress_style, cancelable, listener);
		}
	}
	
	private static void showLoadingImpl(Context context, String title, String msg, int style, boolean cancelable, final ICancelListener listener) {
		mProgressDlg = new ProgressDialog(context);
		mProgressDlg.setProgressStyle(style);
		// Window attributes are changed before show(): a size of 400 by 300 pixels and window
		// alpha 0.5, which draws the whole dialog half transparent.
		WindowManager.LayoutParams param = mProgressDlg.getWindow().getAttributes();
		param.width = 400;
		param.height = 300;
		param.alpha = 0.5f;
		mProgressDlg.getWindow().setAttributes(param);
		mProgressDlg.setMessage(msg);
		mProgressDlg.setCancelable(cancelable);
		// Cancel (back key or outside touch) calls onCancel and then dismisses the dialog, so a
		// user cancel both notifies the listener and clears the slot.
		if(cancelable) {
			mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(listener != null) {
						listener.onCanceled();
					}
				}
			});		
			// Only cancelable dialogs clear the static slot on dismiss, if it still holds them.
			// Non-cancelable ones are cleared by hideLoading.
			mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The identity check keeps a late dismiss of an older dialog from clearing a
					// newer one already stored in the slot.
					if (mProgressDlg == dialog)
						mProgressDlg = null;
				}
			});
		}		
		mProgressDlg.show();		
	}
	
	
	public static void hideLoading() {
		if(mProgressDlg != null) {
			// Dismissing here can also run the dismiss listener, but the slot is nulled right
			// after, so its identity check changes nothing.
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}
	
	public static void showIndicator(Context context, boolean with_background_dissolve, boolean cancelable, ICancelListener listener) {
		// Unlike showLoading, a second call while an indicator is up changes nothing at all.
		if(mIndicatorDlg == null) {
			Context cx = context == null ? GofManager.getInstance().GetActivity() : context;
			showIndicatorImpl(cx, with_background_dissolve, cancelable, listener);
		}
	}
	
	public static void hideIndicator() {
		if(mIndicatorDlg != null) {
			mIndicatorDlg.dismiss();
			mIndicatorDlg = null;
		}
	}

	/**
	 * Hides both dialogs but not the animation overlay, which only stopLoading or hideView
	 * removes.
	 */
	public static void hideAll()
	{
		hideIndicator();
		hideLoading();
	}
	
	
	private static void showIndicatorImpl(Context context, boolean with_background_dissolve, boolean cancelable, final ICancelListener listener) {
		// The style is looked up by name in the app package: "transdlgWithDimBack" when dimming is
		// asked for, else "transdlg". getIdentifier returns 0 when no such style exists.
		int style_xml_id = (context.getApplicationContext().getResources().getIdentifier(with_background_dissolve ? "transdlgWithDimBack" : "transdlg", 
						"style", context.getApplicationInfo().packageName));		
		mIndicatorDlg = new Dialog(context, style_xml_id);
		// The dialog's only content is a wrap-content ProgressBar, with no title or message.
		ProgressBar pb = new ProgressBar(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
        mIndicatorDlg.addContentView(pb, params);
        mIndicatorDlg.setCancelable(cancelable);
        if(cancelable) {
        	mIndicatorDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mIndicatorDlg == dialog)
						mIndicatorDlg = null;
				}
			});
        	mIndicatorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(listener != null) {
						listener.onCanceled();
					}
				}
			});
        }  
        mIndicatorDlg.show();
	}
	
	/**
	 * Posted to the UI thread because the overlay's views may only be changed there, so the caller
	 * can be on any thread.
	 */
	public static void showView(final int inType)
	{
		final Activity gof_activity = GofManager.getInstance().GetActivity();
		gof_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyLoadingView myView = MyLoadingView.startLoading(gof_activity, inType);
				if(myView != null )
				{
					myView.showBackgrounImage(true);
				}
				
			}
		});
	}

	public static void hideView()
	{
		// Removal goes through the same UI-thread post as showView, so a show and a hide run in
		// the order they were posted.
		final Activity gof_activity = GofManager.getInstance().GetActivity();
		gof_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyLoadingView.stopLoading();
			}
		});
	}
	
	
	
	
	
	/**
	 * Called only when the user cancels a cancelable dialog; dismiss() from hideLoading or
	 * hideIndicator does not trigger it.
	 */
	public static interface ICancelListener {
		void onCanceled();
	}
}
