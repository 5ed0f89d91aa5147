package com.dalritra.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalritra.funtero.FunteroMain;

import java.util.Vector;

/**
 * Lazily created singleton that relays each call to every registered adapter in registration
 * order. Only the AdBrix adapter is registered.
 */
public class promotionManager {
	
	public static final String TAG="PROMOTION_MANAGER";
	public static final boolean isUsePromotionMgr = true;
	private static promotionManager pMgr = null;
	
	/**
	 * Adapters copy these names into their action lists at construction. Reassigning one later
	 * means reports under the new name no longer match.
	 */
	public static String Action_AppCreated = "AppStart";
	public static String Action_NewUserJoin = "NewUser";
	public static String Action_SocialLogin = "SocialLogin";
	public static String Action_BuyIAP = "BuyIap";
	public static String Action_Invite = "Invite";
	public static String Action_Recruite = "Recruite";
	public static String Action_OnResume = "Resume";
	public static String Action_GameServerConn = "GameServerConn";
	public static String Action_FirstStart = "FirstStart";
	protected Activity mActivity;
	private Vector<promotionAdapter> pAdapters;
	
	private static final String PREF_ITEM_NAME = "app_fisrt";
	private boolean mIsFirstLaunch ;
	public static final String PREF_KEY = "myst.firstlaunch.pref.key";
	
	public promotionManager(Activity activity) {
		mActivity = activity;
		init();
	}
	
	/**
	 * Returns null, without caching anything, while the main activity is unavailable, so callers
	 * must check the result.
	 */
	public static promotionManager getInstance()
	{
		if(pMgr == null)
		{
			Activity activity = FunteroMain.getMainActivity();
			if( activity == null)
				return null;
			pMgr = new promotionManager(activity);
		}
		return pMgr;
	}
	
	private void init()
	{
		pAdapters = new Vector<promotionAdapter>();
		
		//AD-Brix
		initAdBrix();
		
		
//		mIsFirstLaunch는  새로 깔았을경우에만  
//		AdBrix 에서 나오는  firstTimeExperience call 받을 수 있다.
//		그러기 위해서 PreferenceManaer 에 첫 실행이였는지 저장해 윟고
//		그값이 새로깔았을경우에만 저장되바있는 기록값이 없기에 true 를 리턴하기에 첫 실행으로 간주하도록 하고
//		이후부터는 false 가 저장되어있기에 다시부팅되어도 advBrix 에게 
//		새로깔았을때만 firstTimeExperience 전달하는 call 보낼수있도록 리턴값을 false 가 되게끔한다.
		
		//1. set the value is that the value is first launching time or not. the default value is true
		mIsFirstLaunch = true;
		
		//2. get the value from preference with the key, true means the first time
		SharedPreferences pref = mActivity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		// A missing preference reads as true, which means a fresh install or cleared app data.
		// Writing false right away makes only the first manager built after install see a first
		// launch. Commit writes synchronously, so the flag is stored before continuing.
		if(pref.getBoolean(PREF_ITEM_NAME, true))
		{
			//3. to get the true as the first time, set the boolean value to the false
			mIsFirstLaunch =true;
			
			//4. set the preference value as the value is not pure. 
			pref.edit().putBoolean(PREF_ITEM_NAME, false).commit();
			
		} else 
		{
			mIsFirstLaunch =false;
		}
		
	}		
		
	/**
	 * Only these three actions pass isValidAction. BuyIap, Resume and the others are dropped by
	 * reportForAction.
	 */
	private void initAdBrix()
	{
		promotionAdapter pad  = new promotion_adBrix(mActivity);
		if( pad != null)
		{
			pad.setApiKey("YOUR_ADBRIX_API_KEY");
			pad.setHashKey("YOUR_ADBRIX_HASH_KEY");
			pad.addAction(Action_AppCreated);
			pad.addAction(Action_FirstStart);
			pad.addAction(Action_NewUserJoin);
			
			pad.SetEnable(true);
			pAdapters.addElement(pad);
		}		
	}

	
	
	/**
	 * Matches on the adapter's name field, such as "AD-BRIX". Returns null when no adapter
	 * matches.
	 */
	public promotionAdapter getAdapter(String inName)
	{
		promotionAdapter pad;
		for(int i=0; i<pAdapters.size();i++)
		{
			pad = pAdapters.elementAt(i);
			if(pad.name.compareTo(inName)==0)
				return pad;
		}
		return null;
	}

	/**
	 * An unknown name gives false.
	 */
	public boolean isAdapterEnabled(String inName)
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			if(pad.name.compareTo(inName)==0)
				return pad.isEnabled();
		}
		return false;
	}

	
	/**
	 * No filtering happens here; each adapter applies its own checks.
	 */
	public void reportForBuy(int inBuyType, String inSellingName)
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.reportForBuy(inBuyType, inSellingName);
		}
	}

	public void reportForAction(String in_action)
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.reportForAction(in_action);
		}
	}
	
	public void startApp()
	{
		
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.startApp();
		}
		
	}

	public void startSession()
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.startSession();
		}
	}
	
	public void endSession()
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.endSession();
		}
	}

	public void SetUserId(String inId)
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.SetUserId(inId);
		}
	}

	public void ShowOfferWall()
	{
		for(int i=0; i<pAdapters.size();i++)
		{
			promotionAdapter pad = pAdapters.elementAt(i);
			pad.ShowOfferWall();
		}
	}
			
	/**
	 * Forwards the offer-wall close to native code. The library implementing CallBackCloseOverWall
	 * must be loaded, or the call throws UnsatisfiedLinkError.
	 */
	public void CloseOffwallCallback()
	{
		CallBackCloseOverWall();		
	}
	
	private native void CallBackCloseOverWall();
		
	/**
	 * Stays true for the whole first run, not just the first query.
	 */
	public boolean isAppFirstLaunch()
	{
		return  mIsFirstLaunch;
	}

}
