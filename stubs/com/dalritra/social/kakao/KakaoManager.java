/*
 * Stand-in for the game's Kakao sign-in, which is not rebuilt: authorize signs nobody in.
 */
package com.dalritra.social.kakao;

import android.util.Log;

public class KakaoManager {
	private static KakaoManager mInstance = null;

	public static KakaoManager getInstance() {
		if (mInstance == null)
			mInstance = new KakaoManager();
		return mInstance;
	}

	public void authorize() {
		Log.i("KakaoManager", "authorize: Kakao sign-in is not part of this build");
	}
}
