/*
 * A lazily created single instance that FunteroMain.onCreate fills through init. Both getters
 * return null before init, and a later init replaces both values.
 */
package com.dalritra.gof2d.main;

import android.app.Activity;
import android.view.View;

/**
 * Holds the game activity and the engine's GL surface for the Java side.
 */
public class GofManager {
	private static GofManager mInstance = null;

	private Activity mActivity;
	private View mGLSurface;

	public static GofManager getInstance() {
		// Created on first use, so the instance exists even if init was never called.
		if (mInstance == null)
			mInstance = new GofManager();
		return mInstance;
	}

	public void init(Activity activity, View glSurface) {
		mActivity = activity;
		mGLSurface = glSurface;
	}

	public Activity GetActivity() {
		return mActivity;
	}

	public View GetGLSurface() {
		return mGLSurface;
	}
}
