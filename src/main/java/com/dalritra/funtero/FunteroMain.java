/*
 * Sets up the game screen and starts the update flow. onCreate records the store version, makes a
 * GL surface the content view, hands it to GofManager and reports two promotion actions. It then
 * starts a UDW request with this activity as listener. onUdwRequestComplete chains UDW success
 * into a UDC request and UDC success into a file patch. The patch task reports back through
 * onUpdateResult and reads isPaused. The static mMainActivity is shared with the static resource
 * helpers, so they work only after onCreate has run.
 */
package com.dalritra.funtero;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.AppUpdateModule.AppUpdateRequestTask;
import com.dalritra.AppUpdateModule.SharedPreferenceManager;
import com.dalritra.AppUpdateModule.UdwChecker;
import com.dalritra.gof2d.main.GofManager;
import com.dalritra.localizer.Localizer;
import com.dalritra.promotion.promotionManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game activity: it shows the engine's GL surface, then checks UDW and UDC and patches the
 * game's files before the game goes on.
 */
public class FunteroMain extends Activity implements UdwChecker.UdwListener, AppUpdateRequestTask.IListener {
	/**
	 * Passed as the fourth value formatted into the file patch check URL.
	 */
	private static final int FilePatchType = 0;

	/**
	 * Stays empty when the package lookup fails; the patch URL is built from whatever it holds.
	 */
	public static String mAppStoreVersion = "";
	/**
	 * Assigned at the start of onCreate; until then getMainActivity returns null.
	 */
	private static Activity mMainActivity = null;

	private GLSurfaceView mGLSurface;
	private View mPatchView;
	/**
	 * Volatile so that a read of isPaused from another thread sees the latest value written by
	 * onResume or onPause.
	 */
	private volatile boolean mPaused = false;

	static {
		// the game's native library
		System.loadLibrary("mist");
	}

	public static Activity getMainActivity() {
		return mMainActivity;
	}

	/**
	 * 0 when the app has no such resource.
	 */
	public static int getResId(String type, String name) {
		return mMainActivity.getResources().getIdentifier(name, type, mMainActivity.getPackageName());
	}

	public static String getResString(String type, String name) {
		int id = getResId(type, name);
		// A missing resource gives null rather than calling getString with id 0, which would throw
		// Resources.NotFoundException.
		return id == 0 ? null : mMainActivity.getString(id);
	}

	public static String[] getResStringArray(String type, String name) {
		int id = getResId(type, name);
		return id == 0 ? null : mMainActivity.getResources().getStringArray(id);
	}

	public static String getDocumentPath(Activity activity) {
		return activity.getFilesDir().getAbsolutePath();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = this;
		try {
			// Any failure leaves mAppStoreVersion unchanged, so the patch URL may carry an empty
			// version.
			mAppStoreVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The engine draws from native code, which is not part of this side.
		mGLSurface = new GLSurfaceView(this);
		mGLSurface.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
		setContentView(mGLSurface);
		// The surface is handed over after it became the content view, so its root view is this
		// window's decor view, as MainActivityTest checks.
		GofManager.getInstance().init(this, mGLSurface);
		// Must exist before onUpdateResult writes through SharedPreferenceManager.prefManager.
		SharedPreferenceManager.createInstance(this);

		// Both actions are reported on every create; PromotionTest shows FirstStart reaching the
		// SDK only on the first launch.
		promotionManager.getInstance().reportForAction(promotionManager.Action_AppCreated);
		promotionManager.getInstance().reportForAction(promotionManager.Action_FirstStart);

		// Starts the chain that onUdwRequestComplete continues; this activity is both the context
		// and the listener.
		UdwChecker.getInstance().requestUDW(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		// Sessions open here and close in onPause, so each resume is paired with one pause.
		promotionManager.getInstance().startSession();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
		promotionManager.getInstance().endSession();
	}

	@Override
	public boolean onUdwShouldBeCompleted(int newState, int id) {
		// Every UDW state change is accepted.
		return true;
	}

	@Override
	public void onUdwRequestComplete(int newState) {
		UdwChecker checker = UdwChecker.getInstance();
		// When processResult returns false, nothing further is requested.
		if (!checker.processResult(this))
			return;
		// UDW success asks for UDC with the same listener, so this method runs again with the UDC
		// state. Only that second pass starts the patch, and only when isUdwSkipUpdate is false.
		if (newState == UdwChecker.STATE_UDW_ON_SUCCES)
			checker.requestUDC(this, this);
		else if (newState == UdwChecker.STATE_UDC_ON_SUCCES && !UdwChecker.isUdwSkipUpdate())
			startFilePatch();
	}

	private void startFilePatch() {
		// The patch panel is inflated by resource name and laid over the GL surface at the bottom,
		// full width.
		mPatchView = View.inflate(this, getResId("layout", "patch"), null);
		addContentView(mPatchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		ProgressBar bar = mPatchView.findViewById(getResId("id", "patch_progress"));
		TextView text = mPatchView.findViewById(getResId("id", "patch_text"));
		// The values fill the placeholders of the pattern in this order: package, store version,
		// store ID, FilePatchType, language number.
		String url = String.format(UdwChecker.getFilePatchCheckUrl(), getPackageName(), mAppStoreVersion,
				UdwChecker.getUdwStoreID(), FilePatchType, Localizer.getLanguageNumber());
		// The task drives the progress bar and text directly and reports the outcome through
		// onUpdateResult.
		new AppUpdateRequestTask(this, bar, text, this).execute(url);
	}

	@Override
	public void onUpdateResult(int code, int fileSet) {
		switch (code) {
		case AppUpdateRequestTask.RESULT_UPDATE_COMPLETE:
			// Stores the returned file set number; after the stub server's patch MainActivityTest
			// reads 3 here.
			SharedPreferenceManager.prefManager.setappversioinPref("fileSetVersion", fileSet);
			// the patch went well: fall through
		case AppUpdateRequestTask.RESULT_NOTHING_TO_UPDATE:
			// Reached both after a completed patch and when nothing needed patching; either way
			// the panel is hidden.
			mPatchView.setVisibility(View.GONE);
			break;
		default:
			// Any other code shows a notice and leaves the patch panel on screen.
			UdwChecker.showAlertDialog(this, getString(getResId("string", "notice_title")),
					getString(getResId("string", "notice_update_err")));
			break;
		}
	}

	@Override
	public boolean isPaused() {
		return mPaused;
	}
}
