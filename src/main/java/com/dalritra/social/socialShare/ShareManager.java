/*
 * Central entry point for sharing. A lazily created singleton holds one adapter per shareList
 * entry, built in index order so each adapter's type matches its position. Static share() finds
 * the adapter by type and runs it on the UI thread. Adapters report outcomes through
 * OnShareSuccess, OnShareFail and OnShareCancelled, which forward to native code through
 * onShareResult. The host activity must pass its results to onActivityResult so request codes
 * reach the adapter that started them.
 */
package com.dalritra.social.socialShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ShareManager {
	private static final String TAG = "ShareManager";
	private Vector<SocialShare> pAdapters;
	private static ShareManager mInstance = null;
	
	public static final int ShareType_Twitter = 0;
	public static final int ShareType_Facebook = 1;
	public static final int ShareType_Line = 2;
	/**
	 * The order must match the ShareType_ constants: getName indexes this array by type, and
	 * initAdapters creates one adapter per index.
	 */
	public static String[] shareList = {"twitter","facebook","line"};
	
	/**
	 * Not synchronized; the first call builds every adapter, which reads FunteroMain's main
	 * activity.
	 */
	public static ShareManager getInstance() {
		if (mInstance == null) { mInstance = new ShareManager(); }
		return mInstance;
	}
	
	/**
	 * The next getInstance after this builds a new manager with fresh adapters.
	 */
	public static void releaseInstance() {
		mInstance=null; 
	}
	
	/**
	 * Queries every activity that can handle inAction with inType and returns true only if one
	 * belongs to inPackageName.
	 */
	public static boolean isIntentAvailable(Context context, String inAction, String inType, String inPackageName) {
	    final PackageManager packageManager = context.getPackageManager();
	    
	    final Intent intent = new Intent(inAction);
	    intent.setType(inType);

	    MyLog.k(TAG,"isIntentAvailable");
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	    
	    for (ResolveInfo resolveInfo : list){
		    String packageName = resolveInfo.activityInfo.packageName;
		    MyLog.k(TAG,"package name = " +  packageName);
		    
		    if (packageName != null){
		    	if (packageName.equals(inPackageName)){
		    		return true;
		    	}
		    }
	    }
	    return false;

	}
	
	
	public static void share(final int inType, final String inMsg, final String inImgUrl){
		Activity av = FunteroMain.getMainActivity();
		// Adapters start activities and show dialogs, so the work is posted to the UI thread.
		av.runOnUiThread(new Runnable() {
		    public void run() {
				SocialShare adapter = ShareManager.getAdapter(inType);
				adapter.share(inMsg, inImgUrl);		    	
		    }
		});

	}

	/**
	 * Linear scan: with no match the loop ends holding the last adapter, and with an empty list
	 * the result is null.
	 */
	public static SocialShare getAdapter(int inType){
		MyLog.k(TAG, "getAdapter = " + inType);
		SocialShare adapter = null;
		ShareManager mgr = ShareManager.getInstance();
		for (int i = 0; i < mgr.pAdapters.size(); i++) {
			adapter = mgr.pAdapters.elementAt(i);
			if (adapter.getType() == inType) {
				break;
			}
		}
		
		return adapter;
	}
	
	public ShareManager() {
		initAdapters();
	}

	private void initAdapters()
	{
		pAdapters = new Vector<SocialShare>();
		int count = shareList.length;
		SocialShare adapter = null;

		for(int i=0; i<count; i++) {
			adapter = createAdapter(i);
			pAdapters.addElement(adapter);
		}
	}
	
	/**
	 * An unknown type returns null, so a shareList entry beyond the three cases would add null to
	 * pAdapters.
	 */
	private SocialShare createAdapter(int inType)
	{
		SocialShare adapter = null;
		Activity av = FunteroMain.getMainActivity();
		
		switch(inType){
		case ShareType_Twitter:{
			MyLog.k(TAG,"createAdapter = Twitter");
			adapter = new TwitterShare(av);
		}break;
		case ShareType_Facebook:{
			MyLog.k(TAG,"createAdapter = Facebook");
			adapter = new FacebookShare(av);
		}break;	
		case ShareType_Line:{
			MyLog.k(TAG,"createAdapter = Line");
			adapter = new LineShare(av);			
		}break;
		}
		
		return adapter;
	}
	
	/**
	 * Logs every extra, then handles only the first adapter whose request code matches, e.g. 360
	 * selects FacebookShare, whose getShareResult gives success, so OnShareSuccess(1) runs. An
	 * unmatched code is only logged.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data){

		MyLog.k(TAG,"onActivityResult:: reqCode = " + requestCode +" ,resultCode = " + resultCode + ", intent = " + data);
		
		if (data!=null){
			Bundle extras = data.getExtras();
			MyLog.k(TAG,"extras = " + extras);
			
			if (extras!=null){
				Set<String> key = extras.keySet();
				MyLog.k(TAG,"+++ key count = " + key.size());
				
				for(String _key: extras.keySet()){
					 MyLog.k(TAG,"key = " + _key + " : " + extras.get(_key));
				}
			}
		}
		
		for (int i = 0 ; i < pAdapters.size(); i++){
			SocialShare adapter = pAdapters.elementAt(i);
			if (adapter.getActivityRequestCode() == requestCode){
				int result = adapter.getShareResult(resultCode);
				int a_type = adapter.getType();
				switch(result){
				case SocialShare.ShareResult_Success:{
					OnShareSuccess(a_type);
				}break;
				case SocialShare.ShareResult_Fail:{
					OnShareFail(a_type);
				}break;
				case SocialShare.ShareResult_Cancel:{
					OnShareCancelled(a_type);
				}break;
				}
				break;
			}
		}
	}

	public void showAlertDialogForAppDownload(final int inType, final String inMsg){
		Activity av = FunteroMain.getMainActivity();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(av);

		// The OK button dismisses the dialog and opens the store page for the adapter of inType.
		alert.setPositiveButton(FunteroMain.getResString("string", "dlg_ok"), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		        
		        SocialShare adapter = ShareManager.getAdapter(inType);
		        adapter.gotoMarektToAppDownload();
		    }
		});
		alert.setMessage(inMsg);			
		alert.show();		
	}
	

	public static void setClipBoardText(final String str){
		MyLog.k(TAG,"setClipBoardText1 = " + str.toString());

		final Activity gof_activity = FunteroMain.getMainActivity();
		
		// The clipboard write is posted to the UI thread through the main activity.
		gof_activity.runOnUiThread(new Runnable() {
		    public void run() {

		    	ClipboardManager myClipboard = (ClipboardManager)gof_activity.getSystemService(Context.CLIPBOARD_SERVICE);
		    	MyLog.k(TAG," myClipboard getSystemService");
		    	
		    	ClipData clip = ClipData.newPlainText("text/plain", str.toString());
		    	MyLog.k(TAG,"setClipBoardText7 = " + clip.toString());
		    	myClipboard.setPrimaryClip(clip);		    	
		    }
		});


	}
	
    
    public void OnShareSuccess(int inType){
        MyLog.k(TAG,"==OnShareSuccess==");
    	onShareResult(inType, SocialShare.ShareResult_Success);
    }

    public void OnShareFail(int inType){
        MyLog.k(TAG,"==OnShareFail==");
    	onShareResult(inType, SocialShare.ShareResult_Fail);
    }
    
    public void OnShareCancelled(int inType){
        MyLog.k(TAG,"==OnShareCancelled==");
    	onShareResult(inType, SocialShare.ShareResult_Cancel);
    }

    /**
     * Implemented in native code; if the native method is not registered, the first call throws
     * UnsatisfiedLinkError.
     */
    private native void onShareResult(int inType, int inResult);

}
