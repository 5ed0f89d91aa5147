/*
 * Drives ShareManager on a settled MainActivity and checks the intents it starts, the dialogs it
 * shows and the results sent to the native game. installTwitter registers a package-manager entry
 * so the app-present paths can be taken. Robolectric's checkActivities switch makes the
 * missing-app cases fail to start and fall back to the store dialogs. Native results are read from
 * the MistNative log tag.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dalritra.social.socialShare.ShareManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing as the game calls it, and the results that go back to the native game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String NATIVE = "MistNative";

	/**
	 * A composer activity accepting ACTION_SEND with text or image types makes the Twitter app
	 * look installed.
	 */
	private static void installTwitter() throws Exception {
		ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		filter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(composer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(composer, filter);
	}

	@Test
	public void twitterTextOpensTheTweetPage() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// With no image the share opens the tweet page by ACTION_VIEW, with the text URL-encoded:
		// a space becomes %20 and & becomes %26.
		ShareManager.share(ShareManager.ShareType_Twitter, "Mist & me", "");
		TestApp.waitFor(() -> true);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("http://twitter.com/intent/tweet?text=Mist%20%26%20me", tweet.getDataString());
	}

	@Test
	public void twitterImageGoesToTheAppAndItsResultToTheGame() throws Exception {
		installTwitter();
		MainActivity activity = TestApp.launchSettled();
		ShareManager.share(ShareManager.ShareType_Twitter, "look", TestApp.BASE + "/share.png");
		ShadowActivity shadow = shadowOf(activity);
		// The image is fetched from the test server first, so the test waits until the send intent
		// has been started for a result.
		TestApp.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
		assertEquals(350, sent.requestCode);
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertEquals("com.twitter.android", sent.intent.getPackage());
		assertEquals("look", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(sent.intent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

		// RESULT_OK, which is -1, is reported to the game as type 0 with result 0.
		shadow.receiveResult(sent.intent, -1, null);
		assertEquals(Arrays.asList("onShareResult type=0 result=0"), TestApp.logs(NATIVE));
	}

	@Test
	public void twitterImageThatFailsToDownloadReportsAFailure() throws Exception {
		installTwitter();
		TestApp.launchSettled();
		// When the image download fails the game gets type 0 with result -1.
		ShareManager.share(ShareManager.ShareType_Twitter, "look", TestApp.BASE + "/missing.png");
		TestApp.waitFor(() -> !TestApp.logs(NATIVE).isEmpty());
		assertEquals(Arrays.asList("onShareResult type=0 result=-1"), TestApp.logs(NATIVE));
	}

	@Test
	public void twitterImageWithoutTheAppOpensTheTweetPageWithTheUrl() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// Without the app, an image share falls back to the tweet page with both the text and the
		// image URL encoded as query values.
		ShareManager.share(ShareManager.ShareType_Twitter, "look", "http://a.example/p.png");
		TestApp.waitFor(() -> true);
		assertEquals("http://twitter.com/intent/tweet?text=look&url=http%3A%2F%2Fa.example%2Fp.png",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void facebookWithoutTheAppOffersTheStore() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// With activity checks on, starting the app fails and a dialog offering the store is
		// shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShareManager.share(ShareManager.ShareType_Facebook, "hello", "");
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.not_install_facebook), shadowOf(dialog).getMessage().toString());

		// Checks are turned off again before the click so that the store intent can be started and
		// inspected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> true);
		assertEquals("market://details?id=com.facebook.katana", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void facebookSendsTheTextToTheApp() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// With checks off the send to the Facebook package succeeds. The subject is the app name
		// and the text is the shared message.
		ShareManager.share(ShareManager.ShareType_Facebook, "hello", "");
		TestApp.waitFor(() -> true);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void lineOpensTheMessagePageOrOffersTheStore() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// The message text is encoded into the LINE page path and the intent is aimed at the LINE
		// package.
		ShareManager.share(ShareManager.ShareType_Line, "a b&c", "");
		TestApp.waitFor(() -> true);
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://line.me/R/msg/text/a%20b%26c", line.getDataString());
		assertEquals("jp.naver.line.android", line.getPackage());

		// With activity checks on, the same share shows the not-installed dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShareManager.share(ShareManager.ShareType_Line, "a b&c", "");
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.not_install_line),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void clipboardTakesTheText() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		ShareManager.setClipBoardText("invite code 42");
		TestApp.waitFor(() -> true);
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void activityResultsReachTheirAdapterAndTheGame() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// Request codes 2010 and 999 send nothing to the game.
		activity.onActivityResult(2010, -1, null);
		activity.onActivityResult(999, -1, null);
		assertTrue(TestApp.logs(NATIVE).isEmpty());

		// A cancelled result on code 350 is reported as failure -1 for type 0. Codes 360 and 370
		// report types 1 and 2 with result 0 even though their result code is 0 too.
		activity.onActivityResult(350, 0, new Intent().putExtra("k", "v"));
		activity.onActivityResult(360, 0, null);
		activity.onActivityResult(370, 0, null);
		assertEquals(Arrays.asList("onShareResult type=0 result=-1", "onShareResult type=1 result=0",
				"onShareResult type=2 result=0"), TestApp.logs(NATIVE));
	}
}
