/*
 * Drives MainActivity's start-up against TestApp's loopback server to check the update check and
 * file patch. The tests cover four cases: a forced-update answer from /udw.json, an unreachable
 * server, a local file that already matches the served list, and delete entries in patch.xml. Each
 * test launches a fresh activity with its own server answers, then asserts on dialogs, started
 * intents, the patch text, recorded requests, files on disk and the stored file set number.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dalritra.AppUpdateModule.SharedPreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules of the start-up update check and patch. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * Polls for up to TestApp.waitFor's 10 seconds until any alert dialog exists, then returns the
	 * most recent one.
	 */
	private static AlertDialog waitForDialog() throws InterruptedException {
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void forceUpdateOffersTheNewVersionAndFinishes() throws Exception {
		// This test treats this answer, with error 5, as a forced update. The dialog shows
		// message, and the positive button opens arg.
		MainActivity activity = TestApp.launch("/udw.json", "{\"error\":5,\"arg\":\"market://details?id=net.seltetec.mist\","
				+ "\"err_des\":\"\",\"message\":\"Version 2 is out\",\"aus\":\"\",\"aus_port\":0,\"cms\":\"\",\"cms_port\":0,\"los\":\"\",\"los_port\":0}");
		AlertDialog dialog = waitForDialog();
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.btn_update), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A forced update ends the check before the next step, so /udc.json is never requested.
		assertFalse(TestApp.requests.toString().contains("/udc.json"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An always-true condition just idles the main looper once, so the work posted by the
		// click runs before the next started intent is read.
		TestApp.waitFor(() -> true);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=net.seltetec.mist", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreachableServerShowsTheUpdateError() throws Exception {
		TestApp.stopServer();
		try {
			MainActivity activity = TestApp.launch();
			AlertDialog dialog = waitForDialog();
			assertEquals(activity.getString(R.string.notice_update_err), shadowOf(dialog).getMessage().toString());
			assertEquals(activity.getString(R.string.btn_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		} finally {
			TestApp.startServer();
		}
	}

	@Test
	public void fileThatMatchesIsNotDownloaded() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The served file is placed in the files folder first, so the check finds a match and
		// skips the download. Files.copy throws if data.dat is already there.
		Files.copy(Paths.get("stubs/server/files/data.dat"), new File(files, "data.dat").toPath());

		MainActivity activity = TestApp.launchSettled();
		assertEquals("Complete Check.", ((TextView) activity.findViewById(R.id.patch_text)).getText().toString());
		assertFalse(TestApp.requests.toString().contains("/files/data.dat"));
		// The next test serves FileSetNo 4 and expects 4 to be stored, so the stored number
		// follows the served list: here the default patch list under stubs/server.
		assertEquals(3, SharedPreferenceManager.prefManager.getappversionPref("fileSetVersion"));
	}

	@Test
	public void deleteMarkRemovesOnlyFilesInsideTheFilesFolder() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File old = new File(files, "old.dat");
		File outside = new File(files.getParentFile(), "outside.dat");
		Files.write(old.toPath(), "old".getBytes());
		Files.write(outside.toPath(), "keep".getBytes());
		// Both entries share these attributes and the same TargetFilePath; each entry then adds
		// its own FileName and FileSize.
		String item = "<Update Key=\"1\" IsDLL=\"false\" FileVersion=\"1\" Offset=\"0\" HashValue=\"0\" Opt=\"\" "
				+ "TargetFilePath=\"" + TestApp.BASE + "/files/missing\" ";

		// The second entry names ../outside.dat, which resolves to the parent of the files folder.
		// The test expects that file kept while old.dat inside is removed, and the set number
		// still advances to 4.
		TestApp.launchSettled("/patch.xml", "<FTT FileSetNo=\"4\">" + item + "FileName=\"old.dat\" FileSize=\"3\"/>"
				+ item + "FileName=\"../outside.dat\" FileSize=\"4\"/></FTT>");
		assertFalse(old.exists());
		assertTrue(outside.exists());
		assertEquals(4, SharedPreferenceManager.prefManager.getappversionPref("fileSetVersion"));
	}
}
