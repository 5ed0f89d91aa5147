/*
 * Resolves the app's language, country, store and product settings from resource values read
 * through FunteroMain, and caches the language and country codes in static fields after the first
 * lookup. The language comes from matching the device locale's language against the
 * "service_language" array, falling back to that array's first entry. The country comes only from
 * the "service_country" resource. The number getters turn these codes into fixed integers. The
 * class also copies text to the clipboard on the UI thread, opens an email chooser built from a
 * JSON payload, and holds a notice URL and server domain that callers set.
 */
package com.dalritra.localizer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.main.GofManager;
import com.dalritra.gof2d.sys.MyLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Localizer {

	private static final String TAG = "Localizer";
	private static String support_countryCode;
	private static String[] support_langCode;
	private static String appCodeName;
	/**
	 * Cached results of getCountryCode and getLangCode. Null means not yet resolved; once set,
	 * they are never recomputed.
	 */
	private static String final_countyrCode;
	private static String final_langCode;
	private static String notice_base_url;
	private static String serverDomin;

	public static final String Country_KOREA     = "kr";
	public static final String Country_CHINA     = "cn";
	public static final String Country_JAPAN     = "jp";
	public static final String Country_VIETNAM   = "vn";
	public static final String Country_INDONESIA = "id";
	public static final String Country_USA       = "us";
	public static final String Country_Default = Country_KOREA;
	
	public static final String Language_Korean			= "ko";
	public static final String Language_English			= "en";
	public static final String Language_Chinese			= "zh";
	public static final String Language_Japanese 		= "ja";
	public static final String Language_Vietnamese 		= "vi";
	public static final String Language_Indonesian 		= "id";
	public static final String Language_Default = Language_Korean;
	
	public static final String StoreName_Apple  			= "store_apple";
	public static final String StoreName_Google 			= "store_google";
	public static final String StoreName_TStore 			= "store_tstore";
	public static final String StoreName_Olleh 				= "store_olleh";
	public static final String StoreName_Oz 				= "store_oz";
	public static final String StoreName_Samsung 			= "store_samsung";
	public static final String StoreName_Olleh_AppFree 		= "store_olleh_appfree";
	 
	public static final int StoreID_Apple  			= 11;
	public static final int StoreID_Google 			= 12;
	public static final int StoreID_TStore 			= 13;
	public static final int StoreID_Olleh 			= 14;
	public static final int StoreID_Oz 				= 15;
	public static final int StoreID_Samsung 		= 16;
	public static final int StoreID_Olleh_AppFree	= 17;
	
	public final static int Mail_Activity_RequestCode = 210;

	static {
		// Every cache starts null, so the first getter call does the resource lookup.
		support_countryCode = null;
		support_langCode = null;
		appCodeName = null;

		final_countyrCode = null;
		final_langCode = null;
		notice_base_url = null;
		serverDomin = null;
	}

	/**
	 * clipText must be non-null, because toString is called on it before the work moves to the UI
	 * thread. The clipboard write runs later via runOnUiThread, possibly after this method
	 * returns.
	 */
	public static void setClipBoardText(final String clipText) {
		MyLog.k("setClipBoardText1 = " + clipText.toString());
		Activity gof_activity = GofManager.getInstance().GetActivity();
		gof_activity.runOnUiThread(new Runnable() {
			public void run() {
				ClipboardManager myClipboard = (ClipboardManager) GofManager
						.getInstance().GetActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				MyLog.k(" myClipboard getSystemService");
				ClipData clip = ClipData.newPlainText("text/plain",
						clipText.toString());
				MyLog.k("setClipBoardText7 = " + clip.toString());
				myClipboard.setPrimaryClip(clip);
			}
		});
	}

	public static String getAppCodeName() {
		// The value is cached only when non-null; a null resource result makes every call repeat
		// the lookup.
		if (appCodeName == null) {
			appCodeName = FunteroMain.getResString("string", "app_code_name");
		}
		return appCodeName;
	}

	/**
	 * The result is always an entry of the supported array. For example, device "en" with
	 * {"ko","en"} gives "en", while device "fr" gives "ko", the first entry. It is cached, so
	 * later device locale changes are not seen.
	 */
	public static String getLangCode() {

		if (final_langCode == null) {
			String ul_code = getUserLangCode();
			support_langCode = FunteroMain.getResStringArray("array",
					"service_language");
			if (support_langCode == null || support_langCode.length <= 0) {
				// A missing or empty array is replaced with {"ko"}, so index 0 below always
				// exists.
				support_langCode = new String[] { Language_Default };
			}

			for (int i = 0, langCount = support_langCode.length; i < langCount; i++) {
				// The match is exact and case-sensitive against a lowercased bare language code,
				// so an entry such as "zh-cn" can only be returned through the first-entry
				// fallback.
				if (ul_code.compareTo(support_langCode[i]) == 0) {
					final_langCode = ul_code;
				}
			}
			
			if(final_langCode == null){
				final_langCode = support_langCode[0];
			}
		}

		return final_langCode;
	}

	public static String[] getSupportLangs(){
		// Reads the raw array on every call, without the Korean fallback that getLangCode applies.
		return FunteroMain.getResStringArray("array", "service_language");
	}
	
	public static String getCountryCode() {
		// Ignores the device locale entirely; a null or empty resource gives "kr".
		if (final_countyrCode == null) {
			support_countryCode = FunteroMain.getResString("string",
					"service_country");
			if (support_countryCode == null || support_countryCode.isEmpty()) {
				support_countryCode = Country_KOREA;
			}

			final_countyrCode = support_countryCode;
		}
		return final_countyrCode;
	}

	public static String getUserCountryCode() {
	     // Unlike the getters above, this and getUserLangCode read the current locale on every
	     // call without caching.
	     Locale systemLocale = FunteroMain.getMainActivity().getResources().getConfiguration().locale;	     
         return systemLocale.getCountry().toLowerCase();
	}

	public static String getUserLangCode() {
	     Locale systemLocale = FunteroMain.getMainActivity().getResources().getConfiguration().locale;
	     return systemLocale.getLanguage().toLowerCase();
	}

	public static int getSSN() {
		// Throws NumberFormatException when the resource is not a decimal integer.
		return Integer.parseInt(FunteroMain.getResString("string","ssn"));
	}
	
	public static int getCountryNumber(){
		// Sentinel for codes with no branch. For example, "vn" and "id" have constants above but
		// no branch, so they return -99999.
		int num = -99999;
		
		String cc = getCountryCode();	
		
		if (cc.compareTo("au") == 0)
			{
			    num = 36;
			}
		
		else if (cc.compareTo("cn") == 0)
			{
			   num = 156;
			}
		
		else if (cc.compareTo("hk") == 0)
			{
			   num = 344;
			}
		
		else if (cc.compareTo("jp") == 0)
			{
			    num = 392;
			}
		
		else if (cc.compareTo("kr") == 0)
			{
				num = 410;
			}
		
		else  if (cc.compareTo("us") == 0)
			{
			    num = 840;
			}
		
		else if (cc.compareTo("tw") == 0)
			{
			   num = 886;
			}
		
		return num;
	}
	public static int getLanguageNumber(){
		// Works from the resolved language code. For example, "ja" gives 8, and an unlisted array
		// entry gives -99999.
		int num = -99999;
		
		String cc = getLangCode();	
		
		if (cc.compareTo("ko") == 0)
			{
				num = 2;
			}
		
		else if (cc.compareTo("en") == 0)
			{
			     num = 3;
			}
		
		else if (cc.compareTo("vi") == 0)
			{
			num = 4;
			}
		else if (cc.compareTo("id") == 0)
			{
			num = 5;
			}
		else if (cc.compareTo("zh-cn") == 0)
			{
			num = 6;
			}
		else if (cc.compareTo("zh-tw") == 0)
			{
			num = 7;
			}
		else if (cc.compareTo("ja") == 0)
			{
			num = 8;
			}
		
		return num;
	}
	
	public static int getStoreID(){
		// Stays 0 when the store_id resource matches none of the store names.
		int s_id = 0;
		String s_name = FunteroMain.getResString("string","store_id");
		if (s_name.compareTo(StoreName_Apple) == 0) {
			s_id = StoreID_Apple;
		} else if (s_name.compareTo(StoreName_TStore) == 0) {
			s_id = StoreID_TStore;
		} else if (s_name.compareTo(StoreName_Oz) == 0) {
			s_id = StoreID_Oz;
		} else if (s_name.compareTo(StoreName_Olleh) == 0) {
			s_id = StoreID_Olleh;
		} else if (s_name.compareTo(StoreName_Google) == 0) {
			s_id = StoreID_Google;
		} else if (s_name.compareTo(StoreName_Samsung) == 0) {
			s_id = StoreID_Samsung;
		} else if (s_name.compareTo(StoreName_Olleh_AppFree) == 0) {
			s_id = StoreID_Olleh_AppFree; 
   	    }
		return s_id;
	}
	
	public static String getProductID(){
		return FunteroMain.getResString("string","product_id");
	}

	public static String getIconMainName(){
		return FunteroMain.getResString("string","icon_main_name");
	}

	public static String getCSMailAddress(){
		return FunteroMain.getResString("string","cs_mail_address");
	}

	public static void sendEmail(String inJson) {
		Activity activity = FunteroMain.getMainActivity();

		String address = "";
		String title = "Mail Title";
		String body = "";

		try {

			// getString throws on a missing key, which skips the remaining reads. For example,
			// without "body", title is set but body and address keep their defaults.
			JSONObject jobj = new JSONObject(inJson);
			title = jobj.getString("title");
			body = jobj.getString("body");
			address = jobj.getString("address");

		} catch (JSONException e) {
			MyLog.k(TAG,"Exception :Json Parser: " + e.toString());
		}
	   
		// A single recipient, which may be empty if parsing failed.
		final String e_mail[] = { address };

		final Intent intent = new Intent(
				android.content.Intent.ACTION_SEND);

		if (title != null)
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);

		if (body != null)
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, e_mail);

		// The chooser's result returns to the main activity's onActivityResult with request code
		// 210.
		activity.startActivityForResult(
				Intent.createChooser(intent, "Send email"),
				Mail_Activity_RequestCode);
	}

	/**
	 * Plain holders: the notice URL and the server domain stay null until their setters are
	 * called.
	 */
	public static void setNoticeBaseUrl(String inUrl) {
		MyLog.k(TAG, "setNoticeBaseUrl = " + inUrl);
		notice_base_url = inUrl;
	}

	public static String getNoticeBaseUrl() {
		return notice_base_url;
	}

	public static void setServerDomain(String inDomain) {
		serverDomin = inDomain;
	}

	public static String getServerDomain() {
		return serverDomin;
	}
}
