/*
 * Implements the LINE entry among ShareManager's adapters. share() opens a line.me message URL
 * with the text appended and pinned to the LINE package. If no activity starts, it shows
 * ShareManager's download dialog, whose OK button calls gotoMarektToAppDownload to open the store.
 * It downloads no images, and it reports activity results through request code 370.
 */
package com.dalritra.social.socialShare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LineShare implements SocialShare

{
	private static final String line_package_name = "jp.naver.line.android";
	private static final String line_package_actione = Intent.ACTION_SEND;
	private static final String line_package_type = "text/plain";
	
	private static final String LineBaseUrl = "http://line.me/R/msg/text/";

	private static final String LineAppMarketUrl_1 = "market://details?id=jp.naver.line.android";
	private static final String LineAppMarketUrl_2 = "https://play.google.com/store/apps/details?id=jp.naver.line.android";
	
	private static final String TAG = "LineShare";
	private static final String line_dl_msg = "Line app is not installed.. goto market for downlaod..";
	/**
	 * ShareManager.onActivityResult matches this code to route results to this adapter.
	 */
	public static final int Line_Activity_RequestCode = 370;	
	public static final int Line_Activity_ResultCode_Success = Activity.RESULT_OK;
	public static final int Line_Activity_ResultCode_Fail = Activity.RESULT_CANCELED;	

	private String sMessageText = "";
	private String sImageUrl = "";

	public LineShare(Activity activity) {
	}
		
	
	private void parseJson(String inJson)
	{
		String fName = "";
		String fDesc = "";
		String fPicUrl = "";
		String fLink = "";

		try {
		
			JSONObject jobj = new JSONObject(inJson);
			fName = jobj.getString("name");
			fDesc = jobj.getString("desc");
			fPicUrl = jobj.getString("pic_url");
			fLink = jobj.getString("link");
			sMessageText = LineBaseUrl+fDesc+fName+fLink;
			sImageUrl = fPicUrl;
			
		} catch (JSONException e) {
			MyLog.k(TAG, "Exception :Json Parser: " + e.toString());			
		}		
		
	}
	

	@Override
	public int getType() {
		return ShareManager.ShareType_Line;
	}

	@Override
	public String getName() {
		return ShareManager.shareList[getType()];
	}
	
	@Override
	public void share(String inText, String inPicUrl) {
		Activity av = FunteroMain.getMainActivity();
		// Uri.encode escapes the text so spaces and reserved characters survive in the path, e.g.
		// "a b" becomes a%20b.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LineBaseUrl + Uri.encode(inText))); 
		// Pinning the package makes startActivity throw when LINE is absent, which the catch turns
		// into the download prompt.
		intent.setPackage(line_package_name);
		
		try {
			av.startActivity(intent);
		} catch (Exception e) {
			ShareManager.getInstance().showAlertDialogForAppDownload(getType(), FunteroMain.getResString("string", "not_install_line"));
		}
	}

	@Override
	public boolean isAppInstalled() {
      // Checks ACTION_SEND with text/plain, not the ACTION_VIEW URL that share uses.
      return ShareManager.isIntentAvailable(FunteroMain.getMainActivity(), line_package_actione, line_package_type, line_package_name);
	}

	@Override
	public int getActivityRequestCode() {
		return Line_Activity_RequestCode;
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
                        .parse(LineAppMarketUrl_1)));
            } catch (ActivityNotFoundException e) {
                // No market app: fall back to the web store
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(LineAppMarketUrl_2)));
            }
        }
	}

	@Override
	public boolean isAppIsNeededToFeed() {
		return true;
	}
    
}
