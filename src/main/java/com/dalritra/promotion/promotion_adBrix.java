/*
 * Sends promotion events to the Igaw SDK (Adbrix and Adpopcorn). Each override does nothing while
 * disabled, and methods that need an activity fall back to FunteroMain's main activity when it is
 * null. reportForAction sends each allowed action name to a different SDK call. The constructor
 * registers an offer-wall listener whose close event goes through promotionManager to native code.
 */
package com.dalritra.promotion;

import android.app.Activity;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class promotion_adBrix extends promotionAdapter {
	public static final String TAG="AD-BRIX";

	public promotion_adBrix(Activity inActivity) {
		super(inActivity);
		// promotionManager.getAdapter and isAdapterEnabled match adapters by this name.
		name=TAG;
		// Registered in the constructor, before the manager enables the adapter, so the listener
		// exists even while the adapter is disabled.
		setAdpopcornInfo();
	}

	
	@Override
	public void reportForBuy(int inBuyType, String inSellingName) {
		if(isEnabled())
		{
			MyLog.k("BuyIAPStoreAdBrix","BuyType : "+inBuyType +"sellingName : "+inSellingName);
			// Buy types map to prefixes: 1 to Gift_, 2 to Event_, 3 to Buy_, so (3, "gem100")
			// sends IgawAdbrix.buy("Buy_gem100"). Other types only reach the log above, and the
			// action list is not checked here.
			if(inBuyType==1)
			{
				IgawAdbrix.buy("Gift_"+inSellingName);
				MyLog.k(TAG,"Gift_"+inBuyType +"sellingName : "+inSellingName);
			}
			else if(inBuyType==2)
			{
				IgawAdbrix.buy("Event_"+inSellingName);
				MyLog.k(TAG,"Event_"+inBuyType +"sellingName : "+inSellingName);
			}
			else if(inBuyType==3)
			{
				IgawAdbrix.buy("Buy_"+inSellingName);
				MyLog.k(TAG,"Buy_"+inBuyType +"sellingName : "+inSellingName);
			}
		}		
	}

	@Override
	public void reportForAction(String in_action) {

		// Needs the adapter enabled and the action added with addAction; the manager adds
		// AppStart, FirstStart and NewUser.
		if(isValidAction(in_action))
		{
			MyLog.k(TAG,"reportForAction :"+in_action);
			if(mActivity==null)
			{
				MyLog.k(TAG,"reportForAction : acitvity null");
				mActivity=FunteroMain.getMainActivity();
			}
			
			if(in_action.compareTo(promotionManager.Action_FirstStart)==0)
			{
				// isAppFirstLaunch is true only when the preference flag was missing at manager
				// start, so firstTimeExperience is sent on the first run after install.
				if(promotionManager.getInstance().isAppFirstLaunch()==false)
				{
					MyLog.k(TAG,"firstTimeExperience :(Not First)" +in_action);
				}
				else
				{
					MyLog.k(TAG,"firstTimeExperience :"+in_action);
					IgawAdbrix.firstTimeExperience(in_action);
				}				
			}
			else if (in_action.compareTo(promotionManager.Action_AppCreated)==0)
			{
				MyLog.k(TAG,"startApp :"+in_action);
				// AppStart calls startApp, which sends IgawCommon.startApplication, instead of a
				// retention event.
				startApp();
			}
			else
			{
				MyLog.k(TAG,"retention :"+in_action);
				// Every other allowed action goes out as retention; with the manager's setup that
				// is only NewUser.
				IgawAdbrix.retention(in_action);
			}
						
		}		
	}


	@Override
	public void startApp() {

		if(isEnabled())
		{
			MyLog.k(TAG,"startApplication===========>>>>");
			if(mActivity==null)
				mActivity=FunteroMain.getMainActivity();
			IgawCommon.startApplication(mActivity);
		}		
	}

	@Override
	public void startSession() {
		if(isEnabled())
		{
			MyLog.k(TAG,"startSession===========>>>>");
			if(mActivity==null)
				mActivity=FunteroMain.getMainActivity();
			IgawCommon.startSession(mActivity);
		}
	}

	@Override
	public void endSession() {
		if(isEnabled())
		{
			MyLog.k(TAG,"endSession===========>>>>");
			// Unlike startSession, ending the session takes no activity, so there is no null
			// fallback here.
			IgawCommon.endSession();
		}
		
	}

	@Override
	public void SetUserId(String inId) {
		if(isEnabled())
		{
			MyLog.k(TAG,"SetUserId===========>>>>"+inId);
			IgawCommon.setUserId(inId);
		}		
	}
	
	@Override
	public void ShowOfferWall() {
		if(isEnabled())
		{
			MyLog.k(TAG,"ShowOfferWall===========>>>>");
			
			if(mActivity==null)
				mActivity=FunteroMain.getMainActivity();
			
			IgawAdpopcorn.openOfferWall(mActivity); 
			
		}	
		
	}
	
	/**
	 * Package-private and called only from the constructor.
	 */
	void setAdpopcornInfo()
	{
		MyLog.k(TAG,"setAdpopcornInfo===========>>>>");
		if(mActivity==null)
			mActivity=FunteroMain.getMainActivity();
		IgawAdpopcorn.setEventListener

		(mActivity,new IAdPOPcornEventListener() {

		//위 함수를 통하여 해당 Activity와 IAdPOPcornEventListener 이벤트 Listener를 등록합니다.
			
			//해당 EventListener안에 숨어잇는 각각의 메소드들은
			//광고 앱에서 발생하는 현재 실행 상태 및 기타 동작에 대한 결과 Callback을 받습니다.

		@Override
		public void OnClosedOfferWallPage() {
			
			//오퍼월 Closing Callback 받습니다.
			MyLog.k(TAG,"OnClosedOfferWallPage===========>>>>");

			// Passed to the manager, whose CloseOffwallCallback calls its native
			// CallBackCloseOverWall.
			promotionManager.getInstance().CloseOffwallCallback();
		}

		});
	}



}
