/*
 * Drives a client reward flow. The constructor fills the parameter object g from values stored for
 * the context, then initialises m and n from g. A reward list request (b()) runs only when a
 * reward listener exists. It uses g.h() as the ID when g.j() is true, and otherwise fetches an ID
 * through DeviceIDManger. It then starts a daemon thread j on a URL built by m. The parsed
 * response fills o and reaches the listener through onGetRewardInfo. Completion requests
 * (b(String), and a with two arguments) build their request through n, using values read from o.
 * Their result arrives in b(String, Context, String) and then onDidGiveRewardItemResult.
 * Page-close listeners and the coupon dialog are static, so they are shared by all instances.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.cores.c.d;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.e.a.a;
import com.igaworks.adpopcorn.cores.e.b.b;
import com.igaworks.adpopcorn.cores.e.b.c;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.List;

import org.json.JSONException;

public class e_2 {

	/**
	 * d is set to this as the constructor's last step and is passed to the response parser in
	 * a(String), so it is null during construction.
	 */
	protected e_2 d = null;
	public static APDialogCreator.CouponBoxDialog r = null;
	/**
	 * params must be an a_2, or the cast throws. g is filled before m.a and n.a run, so those
	 * calls see the stored values. If g.d() is null or empty, g.e is given g.b() first.
	 */
	public e_2(Context context, com.igaworks.adpopcorn.interfaces.b params)
	{
		this.c_3 = context;
		
		this.g = (a_2)params;
		this.g.b(com.igaworks.adpopcorn.cores.common.a.b(context));
		this.g.c(com.igaworks.adpopcorn.cores.common.a.c(context));
		this.g.h(com.igaworks.adpopcorn.cores.common.a.f(context));
		this.g.a(com.igaworks.adpopcorn.cores.common.a.d(context));
		if(this.g.d() == null || this.g.d().equals("")){
			this.g.e(this.g.b());
		}
		
		
		this.m.a(this.g.c(), this.g.d(),this.g.e() ,this.c_3);
		this.n.a(this.g.c(), this.g.e(),this.c_3);
		Log.d("IGAW_QA", "adpopcorn sdk version : "+APUpdateLog.SDK_VERSION);
		Log.d("IGAW_QA", "adpopcorn sdk usn : "+this.g.d());
		Log.d("IGAW_QA", "adpopcorn sdk media key : "+this.g.c());
		this.d = this;
	}
	/**
	 * c_3 must be an Activity for the ad page method a(url, logoUrl, _url, isPopiconMode). Any
	 * other Context fails the cast, which is caught and only printed.
	 */
	protected Context c_3;
	protected a_2 g;
	/**
	 * Because these are static, the last listener registered by any instance wins. The static d(),
	 * e() and f() can then notify it without an instance.
	 */
	protected static IAdPOPcornEventListener i = null;
	protected static IAdPOPcornExtensionEventListener j = null;
	public static boolean a_4 = false;
	/**
	 * b is inserted as the category value in the ad page link. When empty, it gives "&category="
	 * with no value.
	 */
	protected String b = "";
	protected String f_2 = "";
	protected String h = null;
	public static void d() {
		if (e_2.i != null) {
			Log.d("IGAW_QA", "called onClosedOfferWallPage");
			e_2.i.OnClosedOfferWallPage();
		}
	}
	public static void e() {
		if (e_2.j != null) {
			Log.d("IGAW_QA", "called onClosedAdPage");
			e_2.j.OnClosedAdPage();
		}
	}
	/**
	 * The dialog is dismissed even when no extension listener is set. r keeps its reference after
	 * dismissal.
	 */
	public static void f() {
		if(r != null){
			r.dismiss();
		}
		if (e_2.j != null) {
            Log.d("IGAW_QA", "called onClosedCouponWindow");
            e_2.j.OnClosedCouponWindow();
        }
	}
	protected com.igaworks.adpopcorn.cores.common.h l = new com.igaworks.adpopcorn.cores.common.h();

	protected IgawRewardItemEventListener k = null;
	
	
	protected b m = new b();
	protected a n = new a();
	
	/**
	 * Each request replaces q with a new thread. Earlier threads keep running as daemons and do
	 * not keep the process alive.
	 */
	protected j q;
	
	protected c o = new c();
	/**
	 * a(boolean) sets this flag and c() reads it back. Nothing else in this class checks it.
	 */
	protected boolean p = false;

	// Accessors used by the callback classes in this package to reach the private request methods
	static void access$1100(e_2 instance, String paramUrl) {
		instance.f(paramUrl);
	}

	static void access$1200(e_2 instance, String rewardItemId, String advertisingId) {
		instance.c(rewardItemId, advertisingId);
	}

	static void access$1300(e_2 instance, String rewardItemId, String rewardKey, String advertisingId) {
		instance.a(rewardItemId, rewardKey, advertisingId);
	}
	
	/**
	 * Callers pass the same value that the completion methods receive as advertisingId, and m.b
	 * builds the request URL from it. If the built URL is null, no thread starts. Errors are
	 * printed and the listener is never told.
	 */
	private void f(String paramUrl)
	{
		try
		{
			String rewardUrl = this.m.b(paramUrl);
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "CONNECT TO ADPOPCORN REWARD SERVER by URL : " + rewardUrl, 2);
			if (rewardUrl != null)
			{
				// Reward list threads get 2 here, while completion threads get 3.
				this.q = new j(this, rewardUrl, 2);
				this.q.setDaemon(true);
				this.q.start();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
	  /**
	   * o is filled only here, from each parsed response. The completion methods read o.e(), o.c()
	   * and o.d(), so before any response is parsed they see o in its initial state.
	   */
	  protected List a(String rewardResponse)
		    throws JSONException
		  {
		    d rewardParser = new d(rewardResponse, this.d);
		    List rewardItemList = rewardParser.a();

		    this.o.a(rewardParser.b());
		    this.o.a(rewardParser.d());
		    this.o.a(rewardParser.c());
		    this.o.b(rewardParser.h());
            this.o.d(rewardParser.e());
            this.o.c(rewardParser.f());
            this.o.e(rewardParser.g());
		    return rewardItemList;
		  }
	  
	 
	 
	  /**
	   * completionResult.a() runs before the result is returned. A JSONException from the
	   * constructor or from a() reaches the caller.
	   */
	  protected com.igaworks.adpopcorn.cores.c.c c(String responseStr)
		    throws JSONException
		  {
		    StackTraceElement[] stackTraceElements = new Throwable()
		      .getStackTrace();
		    this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", stackTraceElements, "HTTP JSON Response = " + responseStr, 3);

		    com.igaworks.adpopcorn.cores.c.c completionResult = new com.igaworks.adpopcorn.cores.c.c(responseStr);
		    completionResult.a();
		    return completionResult;
		  }
	  


	public boolean c() {
		return p;
	}



	public a_2 g()
	{
		return this.g;
	}
	
	/**
	 * Only m is re-initialised with the new value. n keeps whatever it was given last, by the
	 * constructor or by b(key, value).
	 */
	public void d(String _usn) {
		
		Log.d("IGAW_QA", "adpopcorn sdk setUsn :"+_usn);
		this.g.e(_usn);
		this.m.a(this.g.c(), this.g.d(), this.g.e(), c_3);		
	}

	public void e(String _market) {

		this.g.a(_market);
	}
	
	public void a(boolean paused) {
		this.p = paused;
	}
	
	public void a(IAdPOPcornEventListener listener)
	{
		e_2.i = listener;
	}
	
	public void a(IAdPOPcornExtensionEventListener listener) {
		e_2.j = listener;
	}

	public void a(IgawRewardItemEventListener eventListener)
	{
		this.k = eventListener;
	}
	
	
	protected void a(Exception ex,int logLevel)
	{
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		this.l.a("IGAW_ADPOPCORN", stackTraceElements, ex.toString(), logLevel);		
	}
	
	/**
	 * The handler is bound to the main looper, so its messages run on the UI thread whatever
	 * thread posts them.
	 */
	Handler s = new f(this, Looper.getMainLooper());

	/**
	 * This variant passes rewardKey, not the item ID, to the thread, and builds its request
	 * without a market value.
	 */
	private void a(String rewardItemId, String rewardKey, String advertisingId) {
		try {
			String usn = this.o.e();
			String mediaKey = this.o.c();
			
			String rewardCompletionRequest = this.n.a(usn, mediaKey, rewardItemId, rewardKey, advertisingId);
			
			q = new j(this, rewardCompletionRequest, 3, rewardKey);
			q.setDaemon(true);
			q.start();
		} catch (Exception ex) {
			this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequestForUnity Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
			}
	}

	/**
	 * When g.j() is false, nothing is sent from this call. The request waits for DeviceIDManger to
	 * answer callback h.
	 */
	public void a(final String rewardItemId, final String rewardKey) {
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item For Unity",2);
		try {
			if(this.g.j()){
				a(rewardItemId,rewardKey, this.g.h());
			}else{
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new h(this, rewardItemId, rewardKey));
			}
		} catch (Exception ex) {
			this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemForUnity Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the rewardKey variant, this one includes o.d() as the market and gives the thread the
	 * item ID as its tag.
	 */
	private void c(String rewardItemId, String advertisingId)
	{
		try
		{
			String usn = this.o.e();
			String mediaKey = this.o.c();
			String market = this.o.d();
			String rewardCompletionRequest = this.n.a(usn, mediaKey, market, rewardItemId, advertisingId);
			
			this.q = new j(this, rewardCompletionRequest, 3, rewardItemId);
			this.q.setDaemon(true);
			this.q.start();
		}
		catch (Exception ex)
		{
			this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequest Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}
	
	public void b(final String rewardItemId)
	{
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item", 2);
		try
		{
			if(this.g.j()){
				c(rewardItemId,this.g.h());
			}else{
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new g(this, rewardItemId));
			}
		}
		catch (Exception ex)
		{
			this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem Exception - \n " + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}
	
	/**
	 * This adopts the framework-wide client reward listener only while k is unset, so an
	 * explicitly set k is never overwritten here.
	 */
	public boolean a()
	{
		if ((this.k == null) && (CommonFrameworkImpl.getClientRewardListener() != null))
		{
			a(CommonFrameworkImpl.getClientRewardListener());
		}
		
		return this.k != null;
	}
	
	/**
	 * Without any reward listener this does nothing, so reward lists are requested only when
	 * someone can receive them.
	 */
	public void b()
	{
		try
		{
			if (a())
			{
				if(this.g.j()){
					f(this.g.h());
				}else{
					DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new i(this));
					
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * The value is always stored in g. m and n are rebuilt only for the two key names checked
	 * here, with identical work in both branches.
	 */
	public void b(String key, String value) {
		this.g.a(key, value);
		
		if(key.equals("igaworks_app_key")){
			this.m.a(this.g.c(), this.g.d(), this.g.e(), c_3);
			this.n.a(this.g.c(), this.g.e(),this.c_3);
		}else if(key.equals("igaworks_hash_key")){
			this.m.a(this.g.c(), this.g.d(), this.g.e(), c_3);
			this.n.a(this.g.c(), this.g.e(),this.c_3);
		}
	}
	/**
	 * The sentinel default stands for no stored value, so e() runs only when a market was saved
	 * earlier.
	 */
	public void b(Context context) {
		SharedPreferences spfs = context.getSharedPreferences("adpopcorn_parameter", Activity.MODE_PRIVATE);
		String adPopcornMarket = spfs.getString("adpopcorn_sdk_market", "__UNDEFINED__MARKET__");
		if(!adPopcornMarket.equals("__UNDEFINED__MARKET__"))
			this.e(adPopcornMarket);
	}	

	/**
	 * A stored value goes through d(), which also re-initialises m. The sentinel default leaves
	 * the current value unchanged.
	 */
	public void a(Context context) {
		SharedPreferences spfs = context.getSharedPreferences("adpopcorn_parameter", Activity.MODE_PRIVATE);
		String adPopcornUsn = spfs.getString("adpopcorn_sdk_usn", "__UNDEFINED__USN__");
		if(!adPopcornUsn.equals("__UNDEFINED__USN__"))
			this.d(adPopcornUsn);
	}

	
	/**
	 * A null list or an empty list produces no listener callback at all. A parse failure calls
	 * onGetRewardInfo(false, message, empty array). For example, a response with two items
	 * delivers an array of length 2, along with o.a() and o.b().
	 */
	public void a(String rewardResponse, Context context) {
		
		try {
			List<IgawRewardItem> rewardItemList = a(rewardResponse);
			if (rewardItemList == null) {
				this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "rewardItem null", 0);
			}

			if (rewardItemList != null && rewardItemList.size() > 0) {
				
				IgawRewardItem[] iRewardItem = rewardItemList.toArray(new IgawRewardItem[0]);

				this.onGetRewardInfo(this.o.a(), this.o.b(), iRewardItem);
				
			}

		} catch (Exception ex) {
			this.l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 요청 실패 = \n " + ex.getMessage(), 0);
			ex.printStackTrace();
			this.onGetRewardInfo(false, ex.getMessage(), new IgawRewardItem[0]);
		}
	}

	/**
	 * The listener receives passed as its second argument and the caller's rewardKey as its
	 * fourth. A parse failure is only logged, and the listener is not called.
	 */
	public void b(String paramString, Context paramContext, String rewardKey) {
		try {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 요청", 2);
			com.igaworks.adpopcorn.cores.c.c completionResult = c(paramString);
			boolean success = completionResult.b();
			int state = completionResult.c();
			String passed = completionResult.d();
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "callback On Reward Completed " + success + "/" + passed + "/" + state, 2);
			onDidGiveRewardItemResult(success, passed, state, rewardKey);
		} catch (Exception ex) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 완료 실패 - \n" + ex.getMessage(), 0);
			ex.printStackTrace();
		}
	}
	
	/**
	 * For example, url "u?x=1" with b empty and _url "t9" gives "u?x=1&category=&trackid=t9". The
	 * status bar height is the top of the window's visible frame, measured before launch.
	 */
	public void a(String url, String logoUrl, String _url, boolean isPopiconMode)
	{
		l.a("IGAW_ADPOPCORN", "SHOW AD PAGE ", 2);
		boolean isInlineMode = this.g.f();	
		try
		{
			Activity activity = (Activity) c_3;
			Rect rectangle = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int statusBarHeight = rectangle.top;		
			
			Intent intent = new Intent(this.c_3, ApBridgeActivity.class).putExtra("adpopcorn_link_url", url+"&category="+this.b+"&trackid="+_url);
			intent.putExtra("adpopcorn_statusbar_h", statusBarHeight).putExtra("isPopiconMode", isPopiconMode);
			intent.putExtra("calledByOtherActivity", true).putExtra("isInlineMode", isInlineMode);
			intent.putExtra("logo", logoUrl).putExtra("adpopocorn_bridge_tracking_id", _url);
			this.c_3.startActivity(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Without a listener in k, the result is dropped.
	 */
	public void onDidGiveRewardItemResult(boolean success, String rewardKey, int state, String info){
		
		if(this.k != null){
			this.k.onDidGiveRewardItemResult(success, rewardKey, state, info);
		}
		
	}

	public void onGetRewardInfo(boolean success, String info, IgawRewardItem[] iRewardItem){
		
		if(this.k != null){
			this.k.onGetRewardInfo(success, info, iRewardItem);
		}		
	}

}
