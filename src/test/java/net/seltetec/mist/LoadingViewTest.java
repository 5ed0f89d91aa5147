/*
 * Drives MyLoadingView's static calls on a settled MainActivity and checks the views and dialogs
 * they leave behind. The overlay test reads the views by id. The dialog tests get them from
 * Robolectric's ShadowDialog.getLatestDialog, so each check follows the show call whose dialog it
 * inspects.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalritra.mystkakao_and.MyLoadingView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading overlay, the progress dialog and the indicator, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
	@Test
	public void overlayShowsItsAnimationOverTheSurfaceAndGoesAway() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		MyLoadingView.showView(MyLoadingView.MystAniType_Saving);
		// A second showView while the saving overlay is up does not switch it: loading_ani has no
		// background afterwards.
		MyLoadingView.showView(MyLoadingView.MystAniType_Loading);
		TestApp.waitFor(() -> true);

		View saving = activity.findViewById(R.id.saving_ani);
		assertTrue(((AnimationDrawable) saving.getBackground()).isRunning());
		assertNull(activity.findViewById(R.id.loading_ani).getBackground());
		View overlay = (View) saving.getParent();
		long now = SystemClock.uptimeMillis();
		// A DOWN event dispatched to the overlay returns true, so touches are consumed and do not
		// reach the surface underneath.
		assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));

		MyLoadingView.hideView();
		TestApp.waitFor(() -> true);
		// After hideView the overlay is removed from the hierarchy, not only hidden, so the id is
		// no longer found.
		assertNull(activity.findViewById(R.id.saving_ani));
	}

	@Test
	public void progressDialogShowsChangesItsMessageAndCloses() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		MyLoadingView.showLoading(activity, "Title", "Loading", false, null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getMessage().toString());

		// The message changes on the dialog already shown; no new dialog is created.
		MyLoadingView.setLoadingMsg("Almost there");
		assertEquals("Almost there", shadowOf(dialog).getMessage().toString());
		MyLoadingView.hideLoading();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void indicatorDimsReportsCancelAndClosesWithHideAll() throws Exception {
		TestApp.launchSettled();
		AtomicInteger cancels = new AtomicInteger();
		// With a null activity the indicator is still shown. With the second argument true the
		// window gets FLAG_DIM_BEHIND, and cancelling calls the callback exactly once.
		MyLoadingView.showIndicator(null, true, true, cancels::incrementAndGet);
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		assertTrue((indicator.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		indicator.cancel();
		TestApp.waitFor(() -> true);
		assertEquals(1, cancels.get());

		// With the second argument false the indicator has no dim flag, and a null callback is
		// allowed.
		MyLoadingView.showIndicator(null, false, false, null);
		Dialog plain = ShadowDialog.getLatestDialog();
		assertNotNull(plain);
		assertTrue((plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == 0);
		// A null activity also works for showLoading; hideAll then closes both this dialog and the
		// indicator.
		MyLoadingView.showLoading(null, "Title", "Loading", true, null);
		MyLoadingView.hideAll();
		assertFalse(plain.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDialogShownRightAfterHidingACancelableOneCanStillBeHidden() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// Each kind is shown, hidden and shown again at once. The wait comes only after both
		// second shows, so anything the first dismissals trigger runs before hideAll. hideAll must
		// still close the second pair.
		MyLoadingView.showLoading(activity, "Title", "One", true, null);
		MyLoadingView.hideLoading();
		MyLoadingView.showLoading(activity, "Title", "Two", true, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		MyLoadingView.showIndicator(activity, false, true, null);
		MyLoadingView.hideIndicator();
		MyLoadingView.showIndicator(activity, false, true, null);
		Dialog indicator = ShadowDialog.getLatestDialog();
		TestApp.waitFor(() -> true);

		MyLoadingView.hideAll();
		assertFalse(loading.isShowing());
		assertFalse(indicator.isShowing());
	}
}
