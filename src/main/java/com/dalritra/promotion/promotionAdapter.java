/*
 * Base class for promotion back ends. It holds keys, ids, an enabled flag and a list of allowed
 * action names, all set by a manager before use. Subclasses do the reporting and filter actions
 * through isValidAction.
 */
package com.dalritra.promotion;

import android.app.Activity;

import java.util.Vector;

abstract class promotionAdapter {

	protected String name;
	protected boolean enabled;
	
	protected Activity mActivity;
	
	protected String api_key;
	protected String hash_key;
	protected String user_key;	
	protected int	 service_id;
	protected int	 promotion_id;

	/**
	 * Allowed action names; duplicates are kept, and lookup scans the whole list.
	 */
	protected Vector<String>	actions;
	
	public promotionAdapter(Activity inActivity)
	{
		mActivity = inActivity;
		actions = new Vector<String>();
		// Every adapter starts disabled, so isValidAction rejects all actions until
		// SetEnable(true) is called.
		SetEnable(false);
	}
	
	public void SetEnable(boolean inEnable)
	{
		enabled = inEnable;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	public void setApiKey(String inKey)
	{
		api_key = inKey;
	}
	public void setHashKey(String inKey)
	{
		hash_key = inKey;
	}
	public void setUserKey(String inKey)
	{
		user_key = inKey;
	}
	public void setServiceId(int inId)
	{
		service_id = inId;
	}
	public void setPromotionId(int inId)
	{
		promotion_id = inId;
	}

	// you need to set promotion server's event action name.
	public void addAction(String in_action)
	{
		actions.addElement(in_action);
	}
	
	// will distribute the action only when it was added.
	protected boolean isValidAction(String in_action)
	{
		if(isEnabled()==false)
			return false;
		
		for(int i=0; i<actions.size();i++)
		{			
			String act = actions.elementAt(i);			
			if(act.compareTo(in_action)==0)
				return true;				
		}
		return false;
		
	}
	public abstract void reportForBuy(int buyType, String sellingName);
	public abstract void reportForAction(String action);
	public abstract void startApp();
	
	public abstract void startSession();
	public abstract void endSession();
	public abstract void SetUserId(String userId);
	public abstract void ShowOfferWall();
}
