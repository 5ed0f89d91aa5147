/*
 * Launches the app against TestApp's stub server and checks the whole start flow of FunteroMain.
 * The flow covers the static activity, the GL surface handed to GofManager, the stored
 * preferences, the patched file in the files directory and the server domain.
 */
package net.seltetec.mist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.dalritra.AppUpdateModule.SharedPreferenceManager;
import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.main.GofManager;
import com.dalritra.localizer.Localizer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity checks UDW and UDC, then patches the game's files. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startChecksForUpdatesAndPatchesFiles() throws Exception {
		MainActivity activity = TestApp.launchSettled();

		assertSame(activity, FunteroMain.getMainActivity());
		// The surface's root view being this window's decor view proves GofManager holds the
		// surface that became the content view.
		assertSame(activity.getWindow().getDecorView(), GofManager.getInstance().GetGLSurface().getRootView());
		assertEquals(100, SharedPreferenceManager.prefManager.getappversionPref("appversion"));

		// The patched data.dat must match the stub server's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/data.dat")),
				Files.readAllBytes(new File(activity.getFilesDir(), "data.dat").toPath()));
		assertEquals(activity.getString(R.string.update_complate),
				((TextView) activity.findViewById(R.id.patch_text)).getText().toString());
		// 3 is the file set stored by onUpdateResult after a completed patch.
		assertEquals(3, SharedPreferenceManager.prefManager.getappversionPref("fileSetVersion"));
		assertEquals(TestApp.BASE + "/game", Localizer.getServerDomain());
	}
}
