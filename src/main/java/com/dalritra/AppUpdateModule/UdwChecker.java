/*
 * Runs two server checks before the app continues: requestUDW asks whether the installed version
 * may run or must update, and requestUDC fetches a result code, a message and a server address for
 * the file set. Both share one singleton state machine. A request starts only from STATE_READY and
 * moves state to a positive request value; the HTTP callback then sets a negative outcome state
 * and notifies the stored listener. The caller passes that outcome to processResult, which shows
 * any needed dialog and returns state to ready. Request URLs are a resource-array prefix plus a
 * fixed query template, filled with SSN, version, store id and bundle id.
 */
package com.dalritra.AppUpdateModule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.device.GofDeviceBridge;
import com.dalritra.gof2d.http.GofHttpService;
import com.dalritra.gof2d.http.IHttpListener;
import com.dalritra.gof2d.sys.MyLog;
import com.dalritra.gof2d.utils.GofDialog;
import com.dalritra.localizer.Localizer;

import org.json.JSONException;
import org.json.JSONObject;

public class UdwChecker { 
	/**
	 * When true, requestUDW sends the fixed values from getUdwDummyAppVer and getUdwDummyPackageId
	 * instead of the store version and the package name.
	 */
	public final static boolean IsUseDummyUDWPackageID = false;
	
	/**
	 * Receives the outcome of a request: onUdwRequestComplete gets the negative state that the
	 * HTTP callback has just stored.
	 */
	public interface UdwListener {
		boolean onUdwShouldBeCompleted(int newState, int id);
		void onUdwRequestComplete(int newState);
	}
	
	/**
	 * Parsed reply of the version check. error holds one of the ERROR_ codes, which processResult
	 * maps to a dialog. arg is used as a link for the update codes and as a dialog title for the
	 * server codes.
	 */
	public static class UdwResult {
		public static final int ERROR_INVALID_SSN = 0;
		public static final int ERROR_NO_UPDATE = 1;
		public static final int ERROR_SELECTION_UPDATE = 2;
		public static final int ERROR_SERVER_CHECK = 3;
		public static final int ERROR_SERVER_BUSY = 4;
		public static final int ERROR_FORCE_UPDATE = 5;

		public int error;
		public String arg;
		public String err_des;
		public String message;
		public String aus;
		public int aus_port;
		public String cms;
		public int cms_port;
		public String los;
		public int los_port;

		static public String jsonString;
		public UdwResult(String jsonString) {
			applyJsonData(jsonString);
		}
		/**
		 * Every key is read with a required getter, so a reply that lacks a key or has the wrong
		 * type throws JSONException at that key. Fields read before it keep their new values; the
		 * rest keep their defaults of 0 or null.
		 */
		public void applyJsonData(String jsonString){
			JSONObject jso;
			try {
				jso = new JSONObject(jsonString);
				error = jso.getInt("error");
				arg = jso.getString("arg");
				err_des = jso.getString("err_des");
				message = jso.getString("message");
				aus = jso.getString("aus");
				aus_port = jso.getInt("aus_port");
				cms = jso.getString("cms");
				cms_port = jso.getInt("cms_port");
				los = jso.getString("los");
				los_port = jso.getInt("los_port");
			} catch (JSONException e) {
				assert(false);
			}
		}

	}
	
	/**
	 * Negative values are outcomes, positive values are requests in flight and 0 is ready.
	 * isEndWork depends on this sign split.
	 */
	public final static int STATE_UDC_ON_FAIL              = -1;
	public final static int STATE_UDC_ON_SUCCES            = -2;
	public final static int STATE_UDW_ON_FAIL              = -3;
	public final static int STATE_UDW_ON_SUCCES            = -4;
    public final static int STATE_UDW_ON_SUCESS_SO_NATIVE_RESUME = -5;
	public final static int STATE_READY                 	= 0;
	public final static int STATE_UDC_REQUEST           	= 1;
	public final static int STATE_UDW_REQUEST           	= 2;	
	
	/**
	 * Templates for String.format, so argument order must match. The UDW template takes SSN,
	 * version, store id and bundle id; the UDC template takes version, SSN, bundle id, file-set
	 * number and store id.
	 */
	private final static String UdwCheckUrlPostFix = "?ssn=%d&version=%s&market=%d&bundleid=%s";		
	private final static String UdcCheckUrlPostFix = "?version=%s&ssn=%d&bundleid=%s&filesetno=%d&market=%d";
	private final static String FilePatchCheckUrlPostFix = "?bundleid=%s&version=%s&market=%d&type=%d&lang=%d";
	
	/**
	 * Shared by both requests: only one of requestUDW or requestUDC can be in flight, because each
	 * refuses to start unless this is STATE_READY.
	 */
	private int state = STATE_READY;
	private UdwListener resultListener;
	private int udcResult = 0;
	private String udcMessage = "";	
	/**
	 * Server address from the last UDC reply, or empty when that reply had no Url key. It is
	 * static, so GetUdcUrl reads it without an instance.
	 */
	private static String udcUrl = "";
	
	/**
	 * Set only when a UDW reply arrives, and getUdwResult asserts it is non-null, so read it only
	 * after STATE_UDW_ON_SUCCES.
	 */
	private UdwResult udwResurt = null;
	
	private static UdwChecker mInstance = null;
	
	/**
	 * Lazily creates the single checker without synchronization. After releaseInstance, the next
	 * call builds a fresh instance in STATE_READY with no listener or result.
	 */
	public static UdwChecker getInstance() {
		if (UdwChecker.mInstance == null)
			UdwChecker.mInstance = new UdwChecker();
		return UdwChecker.mInstance;
	}
	
	public static void releaseInstance() {
		UdwChecker.mInstance = null;
	}
	
	private UdwChecker(){}
	
	/**
	 * Passes no URL, so the button gets the OK label and closing the dialog only finishes the
	 * activity.
	 */
	public static void showAlertDialog(final Activity activity, String title, String msg) {
		UdwChecker.showAlertDialog(activity, title, msg, null);
	}
	
	// Shows a one-button dialog; if a URL is given, it is opened on close. The activity finishes afterwards.
	public static void showAlertDialog(final Activity activity, String title, String msg, final String launchUrl) {
		// The label follows the URL: the update label when a link will be opened, the OK label
		// otherwise.
		String btnName;
		if (launchUrl == null) {
			btnName = activity.getString(FunteroMain.getResId("string", "btn_ok"));			
		} else {
			btnName = activity.getString(FunteroMain.getResId("string", "btn_update"));			
		}
		GofDialog dia = new GofDialog(activity, title, msg, new GofDialog.IResultListener() {
			@Override
			public void onDialogResult(int btnID, Object param) {
				if (launchUrl != null) {
					// If the viewer cannot start, the exception is swallowed so that
					// activity.finish() below still runs.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {}
				}
				activity.finish();
			}
		});
		dia.show(-1, btnName, "");
	}
	
	public static String GetUdcUrl() {
		return udcUrl;
	}
	public void setReady(){
		state = STATE_READY;
	}
	
	/**
	 * True while ready or after any outcome, false only during a request. For example,
	 * STATE_UDC_REQUEST (1) gives false and STATE_UDW_ON_FAIL (-3) gives true.
	 */
	public boolean isEndWork() {
		return state <= 0;
	}
	
	public UdwResult getUdwResult() {
		assert(udwResurt != null);
		return udwResurt;
	}
	
	public int getUdcResult() { return udcResult; }
	public String getUdcMessage() { return udcMessage; }
	
	/**
	 * Turns the outcome state into user feedback and always resets state to STATE_READY. It
	 * returns false when it shows a dialog for a request failure, an update or a server problem,
	 * all of which finish the activity on close. ERROR_INVALID_SSN also shows a dialog but leaves
	 * the return value true. States without a case (ready, in flight, UDC success) show nothing
	 * and return true.
	 */
	public boolean processResult(Activity activity) {
		boolean isNoError = true;
		switch (state) {
		case UdwChecker.STATE_UDW_ON_FAIL:
			UdwChecker.showAlertDialog(activity, activity.getString(FunteroMain.getResId("string", "notice_title")), 
					activity.getString(FunteroMain.getResId("string", "notice_update_err")));
			isNoError = false;
			break;
		case UdwChecker.STATE_UDC_ON_FAIL:
			UdwChecker.showAlertDialog(activity, activity.getString(FunteroMain.getResId("string", "notice_title")), 
					activity.getString(FunteroMain.getResId("string", "notice_update_err")));
			isNoError = false;
			break;
		case UdwChecker.STATE_UDW_ON_SUCCES:
			UdwResult udwr = getUdwResult();
			
			// Codes not listed here, including ERROR_NO_UPDATE, reach default and let the caller
			// continue.
			switch (udwr.error) {
			case UdwResult.ERROR_INVALID_SSN:
				UdwChecker.showAlertDialog(activity, activity.getString(FunteroMain.getResId("string", "udw_errtitle")), 
						activity.getString(FunteroMain.getResId("string", "udw_errmsg")));
				break;
			// Both update codes show the server message, and the button opens arg as the link.
			case UdwResult.ERROR_FORCE_UPDATE:
			case UdwResult.ERROR_SELECTION_UPDATE:
				UdwChecker.showAlertDialog(activity, activity.getString(FunteroMain.getResId("string", "notice_new_version_title")),
						udwr.message, udwr.arg);
				isNoError = false;
				break;
			// For these codes arg is the dialog title, not a link.
			case UdwResult.ERROR_SERVER_BUSY:
			case UdwResult.ERROR_SERVER_CHECK:
				UdwChecker.showAlertDialog(activity, udwr.arg, udwr.message);
				isNoError = false;
				break;
			default:
				break;
			}
			break;
		}
		state = UdwChecker.STATE_READY;
		return isNoError;
	}
	
	/**
	 * Starts the version check only from STATE_READY. A call made while busy is logged and
	 * dropped, and its listener is never notified. The listener is stored before the request so
	 * that either HTTP callback can report STATE_UDW_ON_SUCCES or STATE_UDW_ON_FAIL to it.
	 */
	public void requestUDW(UdwListener listener, Activity activity){
		if (this.state != UdwChecker.STATE_READY) {
			MyLog.k("UDWChecker", "requestUDW while busy");
		}
		else {
			String version = FunteroMain.mAppStoreVersion;
			String bundleId = activity.getPackageName();
			if (UdwChecker.IsUseDummyUDWPackageID) {
				version = UdwChecker.getUdwDummyAppVer();
				bundleId = UdwChecker.getUdwDummyPackageId();
			}
			// Example: SSN 3, version 1.2.0, the Google store and bundle a.b produce the suffix
			// ?ssn=3&version=1.2.0&market=12&bundleid=a.b.
			String requestUdwUrl = String.format(getUdwCheckUrl(),
					Localizer.getSSN(), version, UdwChecker.getUdwStoreID(), bundleId);
			this.resultListener = listener;
			// State is set before the asynchronous call, so any request issued in the meantime is
			// refused.
			this.state = UdwChecker.STATE_UDW_REQUEST;
			GofHttpService.setResultAsByteArray(false);
			GofHttpService.asyncRequestWithGet(0, requestUdwUrl, new IHttpListener(){
				@Override
				public void httpDidFailWithError(int sender_key, String error) {
					UdwChecker.this.state = UdwChecker.STATE_UDW_ON_FAIL;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
				}
				@Override
				public void httpDidFinishLoading(int sender_key, String data) {
					// The reply is parsed before state changes, so the listener sees
					// STATE_UDW_ON_SUCCES only after udwResurt is set.
					UdwChecker.this.udwResurt = new UdwResult(data);
					UdwChecker.this.state = UdwChecker.STATE_UDW_ON_SUCCES;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
				}
				@Override
				public void httpDidFinishLoading(int sender_key, byte[] data, int data_len) {
				}
				@Override
				public void httpDidReceiveResponse(int sender_key, int header_len, Object header) {
				}
				@Override
				public boolean httpSSLCertFingerprintMatches(int sender_key, byte[] md5_fingerprint20) {
					return true;
				}
				@Override
				public boolean httpNoNeedToVerifySSLCerts(int sender_key) {
					return false;
				}
				@Override
				public void httpDidReceiveData(int sender_key, int dtotal) {
				}
				@Override
				public void httpDidFinishError(int sender_key, String emsg) {
					UdwChecker.this.state = UdwChecker.STATE_UDW_ON_FAIL;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
				}
			});
		}
	}
	
	/**
	 * Same flow as requestUDW, for the file-set check. It fills in the version, the SSN, a fixed
	 * bundle id, the saved fileSetVersion preference and the store id, then stores Code, Msg and
	 * Url from the reply.
	 */
	public void requestUDC(UdwListener listener, Activity activity){
		if (this.state != UdwChecker.STATE_READY) {
			MyLog.k("fuck", "are you crazu?!!");
		}
		else {
			new GofDeviceBridge(activity);
			String baseUrl = getUdcCheckUrl();
			String requestUdcUrl = String.format(baseUrl,
					FunteroMain.mAppStoreVersion,
					Localizer.getSSN(), "net.seltetec.mist",
					SharedPreferenceManager.prefManager.getappversionPref("fileSetVersion"), UdwChecker.getUdwStoreID());
			this.resultListener = listener;
			this.state = UdwChecker.STATE_UDC_REQUEST;
			GofHttpService.setResultAsByteArray(false);
			GofHttpService.asyncRequestWithGet(0, requestUdcUrl, new IHttpListener(){
				@Override
				public void httpDidFailWithError(int sender_key, String error) {
					UdwChecker.this.state = UdwChecker.STATE_UDC_ON_FAIL;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
					
				}
				@Override
				public void httpDidFinishLoading(int sender_key, String data) {
					// The raw reply is also kept in the static UdwResult.jsonString.
					UdwResult.jsonString = data;
					try {
						JSONObject jobj = new JSONObject(UdwResult.jsonString);
						UdwChecker.this.udcResult = jobj.getInt("Code");
						UdwChecker.this.udcMessage = jobj.getString("Msg");
						// A reply without Url resets udcUrl to empty. In both cases the value goes
						// to Localizer.setServerDomain, so an earlier address does not carry over.
						if (jobj.has("Url")) {
							udcUrl = jobj.getString("Url");
							MyLog.k("UDWChecker", "---Server URL = " + udcUrl);
						}
						else {
							udcUrl = "";
						}
						Localizer.setServerDomain(udcUrl);
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply, or one without Code or Msg, goes to the error path
						// and ends in STATE_UDC_ON_FAIL. The return then skips the success report
						// below.
						httpDidFinishError(sender_key, e.toString());
						return;
					}
					UdwChecker.this.state = UdwChecker.STATE_UDC_ON_SUCCES;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
				}
				@Override
				public void httpDidFinishLoading(int sender_key, byte[] data,
						int data_len) {
					
				}
				@Override
				public void httpDidReceiveResponse(int sender_key, int header_len,
						Object header) {
					
				}
				@Override
				public boolean httpSSLCertFingerprintMatches(int sender_key,
						byte[] md5_fingerprint20) {
					return true;
				}
				@Override
				public boolean httpNoNeedToVerifySSLCerts(int sender_key) {
					return false;
				}
				@Override
				public void httpDidReceiveData(int sender_key,
						int dtotal) {
					
				}
				@Override
				public void httpDidFinishError(int sender_key, String emsg) {
					UdwChecker.this.state = UdwChecker.STATE_UDC_ON_FAIL;
					UdwChecker.this.resultListener.onUdwRequestComplete(UdwChecker.this.state);
					
				}
			});

		}
	}
	
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing resource or
	 * any other text counts as false.
	 */
	public static boolean isUdwSkipUpdate() {
		String val = FunteroMain.getResString("string", "udw_skip_update");
		return Boolean.parseBoolean(val);
	}
	
	public static boolean isUdwTest() {
		String val = FunteroMain.getResString("string", "udw_use_test");
		return Boolean.parseBoolean(val);
	}
	
	/**
	 * The udw_urls array holds test prefixes at indexes 0 to 2 and live prefixes at 3 to 5, in the
	 * order UDW, UDC, file patch. Each getter picks by isUdwTest and appends its own template.
	 */
	public static String getUdwCheckUrl() {
		String[] urlArray = FunteroMain.getResStringArray("array", "udw_urls");
		String preUrl;
		if (UdwChecker.isUdwTest()) {
			preUrl = urlArray[0];
		}
		else {
			preUrl = urlArray[3];
		}
		return preUrl + UdwCheckUrlPostFix;
	}
	
	public static String getUdcCheckUrl() {
		String[] urlArray = FunteroMain.getResStringArray("array", "udw_urls");
		String preUrl;
		if (UdwChecker.isUdwTest()) {
			preUrl = urlArray[1];
		}
		else {
			preUrl = urlArray[4];
		}
		return preUrl + UdcCheckUrlPostFix;
	}
	
	/**
	 * The template expects bundle id, version, market, type and lang, in that order.
	 */
	public static String getFilePatchCheckUrl() {
		String[] urlArray = FunteroMain.getResStringArray("array", "udw_urls");
		String preUrl;
		if (UdwChecker.isUdwTest()) {
			preUrl = urlArray[2];
		}
		else {
			preUrl = urlArray[5];
		}
		return preUrl + FilePatchCheckUrlPostFix;
	}
	
	/**
	 * Values sent as the market query parameter; getUdwStoreID translates Localizer's store ids
	 * into these.
	 */
	public final static int UdwStoreID_Google = 12;
	public final static int UdwStoreID_Apple = 11;
	public final static int UdwStoreID_TStore = 13;
	public final static int UdwStoreID_Olleh = 14;
	public final static int UdwStoreID_Oz = 15;
	public final static int UdwStoreID_Samsung = 16;
	public final static int UdwStoreID_Olleh_AppFree = 17;
	
	/**
	 * A store id with no case gives 0, which is still sent as market=0.
	 */
	public static int getUdwStoreID() {
		int s_id = Localizer.getStoreID();
		int udw_s_id = 0;
		switch (s_id) {
        case Localizer.StoreID_Google:
        	udw_s_id = UdwStoreID_Google;
        	break;
        case Localizer.StoreID_Apple:
        	udw_s_id = UdwStoreID_Apple;
        	break;
        case Localizer.StoreID_Samsung:
        	udw_s_id = UdwStoreID_Samsung;
        	break;
        case Localizer.StoreID_TStore:
        	udw_s_id = UdwStoreID_TStore;
        	break;
        case Localizer.StoreID_Olleh:
        	udw_s_id = UdwStoreID_Olleh;
        	break;
        case Localizer.StoreID_Olleh_AppFree:
        	udw_s_id = UdwStoreID_Olleh_AppFree;
        	break;
        case Localizer.StoreID_Oz:
        	udw_s_id = UdwStoreID_Oz;
        	break;
        default:
        	break;
        }
		return udw_s_id;
	}
	public static String getUdwDummyPackageId() {
		return "com.dalritra.hwal_kakao_jp";
	}

	public static String getUdwDummyAppVer() {
		return "1.0.0";
	}
	public static boolean isUseDownloadAlertPopup(){
		return false;
	}
}
