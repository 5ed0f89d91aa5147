/*
 * The contract each share adapter fulfils for ShareManager; getShareResult maps an activity result
 * code to one of the three ShareResult_ constants.
 */
package com.dalritra.social.socialShare;

public interface SocialShare {
	public static int ShareResult_Success = 0;
	public static int ShareResult_Fail = -1;
	public static int ShareResult_Cancel = -2;
	
	public int getType();
	public String getName();
	public void share(String inMessage, String inImageUrl);
	public boolean isAppInstalled();
	public boolean isAppIsNeededToFeed();
	public int getActivityRequestCode();
	public int getShareResult(int inResultCode);
	public void gotoMarektToAppDownload();
}
