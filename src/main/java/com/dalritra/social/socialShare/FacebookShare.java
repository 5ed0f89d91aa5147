/*
 * Implements the Facebook entry among the share adapters that ShareManager builds. share() hands
 * text to the Facebook app through an ACTION_SEND intent pinned to its package; if that fails, it
 * shows ShareManager's download dialog, whose OK button calls gotoMarektToAppDownload to open the
 * store. It also acts as an ImageDownloadListener: a downloaded bitmap is saved to a file and
 * shared through an unpinned ACTION_SEND started with request code 360, while a failed or
 * cancelled download is reported straight to ShareManager. Feed fields parsed from JSON are kept
 * in instance state, which the dialog-URL builder and shareWithApp read.
 */
package com.dalritra.social.socialShare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare implements SocialShare,ImageDownloadListener

{
	private static final String fb_package_name = "com.facebook.katana";
	private static final String fb_package_actione = Intent.ACTION_SEND;
	private static final String fb_package_type = "text/plain";
	
    private static final String FacebookBaseUrl = "http://www.facebook.com/dialog/feed?";
    private static final String FacebookAppMarketUrl_1 = "market://details?id=com.facebook.katana";
    private static final String FacebookAppMarketUrl_2 = "https://play.google.com/store/apps/details?id=com.facebook.katana";

    private static final String TAG = "FacebookShare";
	private static final String fb_dl_msg = "Facebook app is not installed.. goto market for downlaod..";
	/**
	 * ShareManager.onActivityResult compares incoming request codes with getActivityRequestCode,
	 * so this value is how a result finds this adapter.
	 */
	public static final int Facebook_Activity_RequestCode = 360;
	public static final int Facebook_Activity_ResultCode_Success = Activity.RESULT_OK;
	public static final int Facebook_Activity_ResultCode_Fail = Activity.RESULT_CANCELED;

	private static final String app_id = "YOUR_FACEBOOK_APP_ID";
	
	
	private String sMessageText = "";
	private String sImageUrl = "";
	
	private String mName = "";
	private String mDesc = "";
	private String mPicUrl = "";
	private String mLink = "";
	private String mRedirectUrl = "";
    
	public FacebookShare(Activity activity) {
	}
	
	
	/**
	 * getString throws on the first missing key, so fields assigned before that key keep their new
	 * values and the rest keep their old ones; the error is only logged.
	 */
	private void setFeedInfo(String inJsonStr)
	{
		try {
		
			JSONObject jobj = new JSONObject(inJsonStr);
			mName = jobj.getString("name");
			mDesc = jobj.getString("desc");
			mPicUrl = jobj.getString("pic_url");
			mLink = jobj.getString("link");
			mRedirectUrl = jobj.getString("redirect_url");
		} catch (JSONException e) {
			MyLog.k(TAG, "Exception :Json Parser: " + e.toString());			
		}				
		
		
	}

	/**
	 * Joins the fields by plain concatenation with no URL encoding, e.g. mLink "a" and mName "b"
	 * give ...feed?app_id=...&link=a&name=b&description=...
	 */
	private String getFeedString() {
		String url_info = FacebookBaseUrl;

		url_info += "app_id=" + app_id;
		url_info += "&link=" + mLink;
		url_info += "&name=" + mName;
		url_info += "&description=" + mDesc;
		url_info += "&picture=" + mPicUrl;
		url_info += "&redirect_uri=" + mRedirectUrl;
		
		return url_info;
	}
	
	
	private void shareWithWeb(){
	}
	

	/**
	 * Sends mName as subject and mDesc as text. It uses startActivityForResult with request code
	 * 360 so ShareManager can route the returned result back to this adapter.
	 */
	private void shareWithApp(Uri inImageUri){
		
		Activity activity = FunteroMain.getMainActivity();
		
		MyLog.k("shareWithApp :: name = " + mName);
		MyLog.k("shareWithApp :: desc = " + mDesc);

        Intent ShareFacebook = new Intent(Intent.ACTION_SEND);
        
        ShareFacebook.setType("text/plain");
        
        ShareFacebook.putExtra(Intent.EXTRA_SUBJECT, mName);
        ShareFacebook.putExtra(Intent.EXTRA_TEXT, mDesc);
        
        MyLog.k("ShareFacebook = " + ShareFacebook);

        activity.startActivityForResult(ShareFacebook, Facebook_Activity_RequestCode);
	}
	
	
	@Override
	public int getType() {
		return ShareManager.ShareType_Facebook;
	}

	@Override
	public String getName() {
		// The type constant doubles as the index, so type 1 yields "facebook".
		return ShareManager.shareList[getType()];
	}

@Override
public void share(String inText, String inPicUrl) {
	Activity av = FunteroMain.getMainActivity();
	Intent intent = new Intent(Intent.ACTION_SEND); 
	intent.setType("text/plain"); 
	intent.putExtra(Intent.EXTRA_SUBJECT, FunteroMain.getResString("string", "app_name")); 
	intent.putExtra(Intent.EXTRA_TEXT, inText); 
	// With the package pinned, startActivity throws when Facebook is absent, and the catch turns
	// that into the download prompt.
	intent.setPackage(fb_package_name);
	
	try {
		av.startActivity(intent);
	} catch (Exception e) {
		ShareManager.getInstance().showAlertDialogForAppDownload(getType(), FunteroMain.getResString("string", "not_install_facebook"));
	}
}

	@Override
	public boolean isAppInstalled() {
		// True only if some activity handling ACTION_SEND with text/plain belongs to the Facebook
		// package.
		return ShareManager.isIntentAvailable(FunteroMain.getMainActivity(), fb_package_actione, fb_package_type, fb_package_name);
	}

	@Override
	public int getActivityRequestCode() {
		return Facebook_Activity_RequestCode;
	}


	@Override
	public int getShareResult(int inResultCode) {
		// Always reported as success, whatever the result code
		return ShareResult_Success;
	}

	@Override
	public void gotoMarektToAppDownload() {
		Activity activity = FunteroMain.getMainActivity();
        
        // With no main activity, no store page is opened.
        if ( activity != null ) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(FacebookAppMarketUrl_1)));
            } catch (ActivityNotFoundException e) {
                // No market app: fall back to the web store
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(FacebookAppMarketUrl_2)));
            }
        }
	}

	@Override
	public boolean isAppIsNeededToFeed() {
		return true;
	}


	/**
	 * Called from ImageDownloadTask.onPostExecute on the UI thread, and only with a non-null
	 * bitmap.
	 */
	@Override
	public void onDownloadSuccess(Bitmap bitmap) {
		MyLog.k(TAG,"== Bitmap onSuccess!!");
		
		// If saving the file fails, nothing is shared and ShareManager receives a failure.
		Uri image_uri = ImageDownloadTask.getBitmapFileUri(bitmap);
		if (image_uri != null){
			shareWithApp(image_uri);
		} else {
			onDownloadFail();
		}
	}


	@Override
	public void onDownloadFail() {
		// ShareManager forwards this to native code as ShareResult_Fail for type 1.
		ShareManager.getInstance().OnShareFail(getType());
	}


	@Override
	public void onDownloadCancelled() {
		ShareManager.getInstance().OnShareCancelled(getType());
	}
}
