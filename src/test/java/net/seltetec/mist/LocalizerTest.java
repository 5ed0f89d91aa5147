/*
 * Checks Localizer against the test app's resources, the device locale, the mail chooser, the
 * clipboard and the notice server run by TestApp. fetchNotices collects the notice listener's
 * single result, so each notice test reads entry 0.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;

import com.dalritra.localizer.Localizer;
import com.dalritra.util.FttIntegratedNoticeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Localizer's settings, e-mail and clipboard, and the integrated notice list. */
@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {
	@Test
	public void settingsComeFromTheResourcesAndTheDevice() throws Exception {
		TestApp.launchSettled();
		// The resources give en as language 3 and kr as country 410, while the user codes come
		// from the default en-US device locale.
		assertEquals("en", Localizer.getLangCode());
		assertEquals(3, Localizer.getLanguageNumber());
		assertEquals("kr", Localizer.getCountryCode());
		assertEquals(410, Localizer.getCountryNumber());
		// The private field is looked up by its exact name, so renaming it breaks this test.
		// Setting it to hk makes the next call return 344, which shows getCountryNumber reads the
		// field on each call.
		Field serviceCountry = Localizer.class.getDeclaredField("final_countyrCode");
		serviceCountry.setAccessible(true);
		serviceCountry.set(null, "hk");
		assertEquals(344, Localizer.getCountryNumber());
		assertEquals(1001, Localizer.getSSN());
		assertEquals(Localizer.StoreID_Google, Localizer.getStoreID());
		assertEquals("net.seltetec.mist", Localizer.getProductID());
		assertEquals("icon_main", Localizer.getIconMainName());
		assertEquals("help@seltetec.net", Localizer.getCSMailAddress());
		assertEquals("mist", Localizer.getAppCodeName());
		assertArrayEquals(new String[] { "ko", "en", "ja" }, Localizer.getSupportLangs());
		assertEquals("en", Localizer.getUserLangCode());
		assertEquals("us", Localizer.getUserCountryCode());
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void anUnlistedDeviceLanguageGivesTheFirstListed() throws Exception {
		TestApp.launchSettled();
		assertEquals("fr", Localizer.getUserLangCode());
		assertEquals("ko", Localizer.getLangCode());
		assertEquals(2, Localizer.getLanguageNumber());
	}

	@Test
	public void sendEmailOpensTheMailChooser() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// The JSON title, body and address become the subject, text and one-element address array
		// of the mail intent. The chooser is started for a result with Mail_Activity_RequestCode.
		Localizer.sendEmail("{\"title\":\"Help\",\"body\":\"It broke\",\"address\":\"a@b.c\"}");
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Localizer.Mail_Activity_RequestCode, sent.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
		assertEquals("Send email", sent.intent.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] { "a@b.c" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// With no body key the mail text is the empty string, not a missing extra.
		Localizer.sendEmail("{\"title\":\"Title only\",\"address\":\"a@b.c\"}");
		mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Title only", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void clipboardTakesTheText() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		Localizer.setClipBoardText("coupon ABC");
		TestApp.waitFor(() -> true);
		assertEquals("coupon ABC", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** What the notice listener got: the lists, or "failed". */
	private static List<Object> fetchNotices() throws Exception {
		// The list is filled from the listener and read after TestApp.waitFor sees it non-empty,
		// so exactly one callback is expected per fetch.
		List<Object> got = new ArrayList<>();
		FttIntegratedNoticeUtil.getInstance().getIntegratedNoticeInfos(new FttIntegratedNoticeUtil.IIntegratedNoticeUtilListener() {
			public void onIntegratedNoticeFinish(HashMap<String, ArrayList<FttIntegratedNoticeUtil.NoticeInfo>> infos) {
				got.add(infos);
			}

			public void onIntegratedNoticeFailed() {
				got.add("failed");
			}
		});
		TestApp.waitFor(() -> !got.isEmpty());
		return got;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noticeListComesFromTheNoticeServer() throws Exception {
		TestApp.launchSettled();
		Localizer.setNoticeBaseUrl(TestApp.BASE + "/notice.json");
		HashMap<String, ArrayList<FttIntegratedNoticeUtil.NoticeInfo>> infos =
				(HashMap<String, ArrayList<FttIntegratedNoticeUtil.NoticeInfo>>) fetchNotices().get(0);
		// The query carries ssn, country and lang matching getSSN, getCountryNumber and
		// getLanguageNumber above; country is 410, so the hk override from the other test does not
		// apply here.
		assertTrue(TestApp.requests.contains("/notice.json?ssn=1001&country=410&market=12&lang=3"));
		// The reply is split by key: one event with its link, and two notices whose second entry's
		// image URL is checked.
		assertEquals(1, infos.get(FttIntegratedNoticeUtil.KEY_EVENT).size());
		assertEquals(TestApp.BASE + "/event/1", infos.get(FttIntegratedNoticeUtil.KEY_EVENT).get(0).link);
		assertEquals(2, infos.get(FttIntegratedNoticeUtil.KEY_NOTICE).size());
		assertEquals(TestApp.BASE + "/notice/2.png", infos.get(FttIntegratedNoticeUtil.KEY_NOTICE).get(1).url);
	}

	@Test
	public void noticeFailsOnABodyThatIsNotTheListOrNoServer() throws Exception {
		// The server serves an HTML page instead of the list, and the listener reports failure
		// instead of an empty map.
		TestApp.launchSettled("/notice.json", "<html>maintenance</html>");
		Localizer.setNoticeBaseUrl(TestApp.BASE + "/notice.json");
		assertEquals("failed", fetchNotices().get(0));

		// With no server at all the result is also a failure; the finally block restarts the
		// server so later tests still have it.
		TestApp.stopServer();
		try {
			assertEquals("failed", fetchNotices().get(0));
		} finally {
			TestApp.startServer();
		}
	}
}
