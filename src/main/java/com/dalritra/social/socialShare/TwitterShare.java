/*
 * Shares text, and optionally an image, to Twitter through the SocialShare contract. share stores
 * the text and picture URL in fields and then picks one of three paths. With no picture, it opens
 * the web tweet intent. With a picture and the app present, it downloads the image asynchronously,
 * and onDownloadSuccess then sends an ACTION_SEND intent to the app package. With a picture and no
 * app, it opens the web intent with both text and url parameters. Download failure or cancellation
 * is reported to the ShareManager singleton under this share type.
 */
package com.dalritra.social.socialShare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterShare implements SocialShare, ImageDownloadListener {
	/**
	 * The host activity matches this code through getActivityRequestCode to route the result back
	 * here. Only the app path uses it, because the web paths call startActivity and produce no
	 * result.
	 */
	public static final int Twitter_Activity_RequestCode = 350;
	/**
	 * getShareResult counts only RESULT_OK as success, so a user cancel or any other code counts
	 * as a failure.
	 */
	public static final int Twitter_Activity_ResultCode_Fail = Activity.RESULT_CANCELED;
	public static final int Twitter_Activity_ResultCode_Success = Activity.RESULT_OK;
	
	/**
	 * Query parameters are appended straight after the question mark, as "text=..." and then
	 * "&url=...".
	 */
	private static final String TweeterBaseUrl = "http://twitter.com/intent/tweet?";
	
	/**
	 * isAppInstalled checks this action, type and package together. The package name also pins the
	 * image intent to the app, so no other sender handles it.
	 */
	private static final String app_package_name = "com.twitter.android";
	private static final String app_package_type = "text/plain";
	private static final String app_package_actione = Intent.ACTION_SEND;

	private static final String TAG = "TwitterShare";
	
	/**
	 * onDownloadSuccess reads sMessageText after the download finishes. A second share started
	 * before then replaces the text sent with the first image.
	 */
	private String sMessageText = "";
	private String sImageUrl = "";
	
	/**
	 * The activity argument is ignored. Each method fetches the main activity from FunteroMain
	 * when it runs, and launching does nothing if that activity is null.
	 */
	public TwitterShare(Activity inActivity) {
		
	}

	private void parseJson(String inJson){
		JSONObject jobj;
		
		try {
			jobj = new JSONObject(inJson);
			String fName =  jobj.getString("name");
			String fDesc = jobj.getString("desc");
			String fPicUrl =  jobj.getString("pic_url");
			String fLink = jobj.getString("link");
			
			sMessageText = fDesc + fName + fLink;
			sImageUrl = fPicUrl;
		} 
		catch (JSONException e) {
			MyLog.log(TAG, "Exception :Json Parser: " + e.toString());
			return;
		}
	}
	
	private void shareWithWeb(String tweetText, String tweetPicUrl) {
		
		Activity av = FunteroMain.getMainActivity();
		
		 
		  if (av != null) {
			  
				String url_info = TweeterBaseUrl;
				boolean isAdded = false;
				if (tweetText.isEmpty() == false) {
					url_info += "text=" + tweetText;
					isAdded = true;
				}
				if (tweetPicUrl.isEmpty() == false) {
					if (isAdded == true) url_info += "&";
					url_info += "url=" + tweetPicUrl;
				}
				
				Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url_info));
				
			  av.startActivityForResult(intent, Twitter_Activity_RequestCode);
		  }
	}
	
	private void shareWithApp(String tweetText, Uri inImageUri) {
		Activity av = FunteroMain.getMainActivity();
		if (av != null) {
			Intent it = new Intent (android.content.Intent.ACTION_SEND);
			it.setPackage(app_package_name);

			it.putExtra(Intent.EXTRA_SUBJECT, "");
			it.putExtra(Intent.EXTRA_TEXT, tweetText);
			if (inImageUri != null) {
				it.putExtra(Intent.EXTRA_STREAM, inImageUri);
				it.setType("image/*");
			}
			
			av.startActivityForResult(it, Twitter_Activity_RequestCode);
		}
	}

	@Override
	public void share(String inText, String inPicUrl) {
		sMessageText = inText;
		sImageUrl = inPicUrl;
		
		Activity av = FunteroMain.getMainActivity();
		
		// inPicUrl must be non-null, because isEmpty is called on it directly.
		if (sImageUrl.isEmpty()) {
			// For example, the text "hi there" is encoded as "text=hi%20there", so spaces and
			// ampersands cannot break the query.
			Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(TweeterBaseUrl + "text=" + Uri.encode(sMessageText)));
			
			if (av != null) {
				av.startActivity(intent);
			}
		} else {
			if (isAppInstalled()) {
				// This call returns at once. The share continues in onDownloadSuccess,
				// onDownloadFail or onDownloadCancelled, with this object as the listener.
				ImageDownloadTask task = ImageDownloadTask.createTask(sImageUrl, this);
				task.start();
			} else {
				// Both values are encoded. For example, the text "a b" and the picture "p?q=1"
				// give "text=a%20b&url=p%3Fq%3D1".
				Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(TweeterBaseUrl + "text=" + Uri.encode(sMessageText) + "&" + "url=" + Uri.encode(sImageUrl)));
				
				if (av != null) {
					av.startActivity(intent);
				}
			}
		}
	}
	
	@Override
	public boolean isAppInstalled() {
		Activity av = FunteroMain.getMainActivity();
		return ShareManager.isIntentAvailable(av, app_package_actione, app_package_type, app_package_name);
	}
	@Override
	public int getType() {
		return ShareManager.ShareType_Twitter;
	}
	@Override
	public String getName() {
		// getName depends on shareList having an entry at index ShareType_Twitter.
		return ShareManager.shareList[getType()];
	}
	@Override
	public int getActivityRequestCode() {
		return Twitter_Activity_RequestCode;
	}
	@Override
	public int getShareResult(int inResultCode) {
		// For example, RESULT_OK (-1) maps to ShareResult_Success, while RESULT_CANCELED (0) maps
		// to ShareResult_Fail.
		if (inResultCode == Twitter_Activity_ResultCode_Success) return ShareResult_Success;
		else return ShareResult_Fail;
	}

	@Override
	public void onDownloadSuccess(Bitmap bitmap) {
		Log.e(TAG, "== Bitmap onSuccess!!");
		// If the bitmap cannot be turned into a file Uri, this is handled like a failed download,
		// so ShareManager still learns that the share ended.
		Uri uri = ImageDownloadTask.getBitmapFileUri(bitmap);
		if (uri != null) {
			Intent it = new Intent (android.content.Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_SUBJECT, "");
			it.putExtra(Intent.EXTRA_TEXT, sMessageText);
			it.putExtra(Intent.EXTRA_STREAM, uri);
			it.setType("image/*");
			it.setPackage(app_package_name);
			
			Activity av = FunteroMain.getMainActivity();
			if (av != null) {
				av.startActivityForResult(it, Twitter_Activity_RequestCode);
			}
		} else {
			onDownloadFail();
		}
	}

	@Override
	public void onDownloadFail() {
		ShareManager.getInstance().OnShareFail(getType());
	}

	@Override
	public void onDownloadCancelled() {
    	ShareManager.getInstance().OnShareCancelled(getType());
	}

	@Override
	public void gotoMarektToAppDownload() {}

	@Override
	public boolean isAppIsNeededToFeed() {
		// The app is never required here, because share falls back to the web intent when the app
		// is missing.
		return false;
	}
}
