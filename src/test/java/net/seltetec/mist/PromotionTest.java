/*
 * Checks what promotionManager sends to the SDKs, read back through the log tags TestApp.logs
 * collects. It also checks the offer wall's close callback to the game and the reward flow against
 * TestApp's reward server. The reward results are gathered in a list that may be written from
 * other threads, hence CopyOnWriteArrayList.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dalritra.promotion.promotionManager;
import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.cores.a_2;
import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Promotion reporting through the AdBrix adapter, the offer wall and the Adpopcorn rewards. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void startReportsAppStartAndFirstStartOnlyOnTheFirstLaunch() throws Exception {
		TestApp.launchSettled();
		assertTrue(TestApp.logs("IgawCommon").contains("startApplication MainActivity"));
		// FunteroMain.onCreate reports FirstStart on every start, yet only the first launch
		// produces it.
		assertEquals(Arrays.asList("firstTimeExperience FirstStart"), TestApp.logs("IgawAdbrix"));

		// On the second launch startApplication appears again, but no first-start event is
		// produced.
		TestApp.launchSettled();
		assertTrue(TestApp.logs("IgawCommon").contains("startApplication MainActivity"));
		assertTrue(TestApp.logs("IgawAdbrix").isEmpty());
	}

	@Test
	public void actionsBuysAndSessionsReachTheSdkByTheAdaptersRules() throws Exception {
		TestApp.launchSettled();
		// Clears the launch's log entries so the lists below hold only the calls made by this
		// test.
		ShadowLog.clear();
		promotionManager promotion = promotionManager.getInstance();
		promotion.reportForAction(promotionManager.Action_NewUserJoin);
		promotion.reportForAction(promotionManager.Action_BuyIAP);
		promotion.reportForAction(promotionManager.Action_OnResume);
		// Of the five buy types, only three produce a buy event, each logged with its prefix in
		// loop order. BuyIAP and OnResume produce nothing.
		for (int type = 0; type <= 4; type++)
			promotion.reportForBuy(type, "Gem");
		assertEquals(Arrays.asList("retention NewUser", "buy Gift_Gem", "buy Event_Gem", "buy Buy_Gem"), TestApp.logs("IgawAdbrix"));

		promotion.SetUserId("player1");
		promotion.startSession();
		promotion.endSession();
		// startSession logs the activity name it was given, and endSession logs none.
		assertEquals(Arrays.asList("setUserId player1", "startSession MainActivity", "endSession"), TestApp.logs("IgawCommon"));
	}

	@Test
	public void closingTheOfferWallReachesTheGame() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		promotionManager.getInstance().ShowOfferWall();
		Intent wall = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApBridgeActivity.class.getName(), wall.getComponent().getClassName());

		// Taking the wall activity through pause, stop and destroy sends one close callback to the
		// native side.
		Robolectric.buildActivity(ApBridgeActivity.class, wall).setup().pause().stop().destroy();
		assertEquals(Arrays.asList("CallBackCloseOverWall"), TestApp.logs("MistNative"));
	}

	@Test
	public void rewardsComeFromTheRewardServer() throws Exception {
		MainActivity activity = TestApp.launchSettled();
		// commit, not apply, so the values are on disk before the core object below is built; the
		// market value is read back as onestore.
		activity.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).edit()
				.putString("adpopcorn_sdk_usn", "player1").putString("adpopcorn_sdk_market", "onestore").commit();
		e_2 core = new e_2(activity, new a_2());
		core.a((Context) activity);
		core.b((Context) activity);
		assertEquals("onestore", core.g().e());

		List<String> got = new CopyOnWriteArrayList<>();
		core.a(new IgawRewardItemEventListener() {
			public void onDidGiveRewardItemResult(boolean success, String rewardKey, int state, String info) {
				got.add(success + " " + rewardKey + " " + state + " " + info);
			}

			public void onGetRewardInfo(boolean success, String info, IgawRewardItem[] items) {
				got.add(success + " " + info + " " + items.length);
			}
		});
		core.b();
		TestApp.waitFor(() -> got.size() == 1);
		// The reward-info result has success true, the info text and two items.
		assertEquals("true 2 rewards 2", got.get(0));
		// The request carries the user number seeded into the preferences above.
		assertTrue(TestApp.requests.toString().contains("/adpopcorn/rewardinfo?mediakey=YOUR_IGAWORKS_APP_KEY&usn=player1"));

		core.b("gem");
		core.a("gem", "rk1");
		TestApp.waitFor(() -> got.size() == 3);
		// The two results may arrive in either order, so containsAll is used instead of comparing
		// positions.
		assertTrue(got.containsAll(Arrays.asList("true rk1 1 gem", "true rk1 1 rk1")));

		core.a("<html>busy</html>", activity);
		// An HTML body yields a fourth entry that reports failure with zero items.
		assertTrue(got.get(3).startsWith("false ") && got.get(3).endsWith(" 0"));
		core.b("<html>busy</html>", activity, "rk2");
		// The second HTML call adds no entry, so the list stays at four.
		assertEquals(4, got.size());
	}
}
