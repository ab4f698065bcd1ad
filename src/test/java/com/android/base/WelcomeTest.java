/*
 * Robolectric tests of Welcome. They cover the first-run install of the bundled config and art
 * from res/raw into Config.CONF_LOCAL_PATH, a retry after a failed install, and the update from a
 * local HTTP server over stubs/www when its date is later. They also cover the device and screen
 * reports, the countdown hand-off to Portal and the Back confirmation. Each launch is followed
 * with Launcher.nextStarted, so the background work has finished before the files and the
 * configinfo preferences are checked.
 */
package com.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;

import com.android.base.config.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {
	/**
	 * Installed copy of one image; it is overwritten with a single byte to detect whether a later
	 * launch rewrites it.
	 */
	private static final Path NEWS = Paths.get(Config.CONF_LOCAL_PATH, "news.png");

	@Test
	public void firstLaunchInstallsTheBundledConfigAndArt() throws Exception {
		Welcome welcome = Launcher.welcome();
		BitmapDrawable load = (BitmapDrawable) welcome.findViewById(R.id.load).getBackground();
		assertTrue(load.getBitmap().sameAs(BitmapFactory.decodeFile("res/raw/load.png")));
		// With no portal answering, the update leaves all as installed.
		Launcher.nextStarted(welcome);
		// Every bundled file matches its installed copy, and the preferences hold version 0 and
		// the bundled config's date.
		assertSameFiles(new File("res/raw"));
		assertPrefs(0, "2012-02-27 14:38:50");

		// A later launch installs nothing again.
		Files.write(NEWS, new byte[] { 1 });
		Launcher.nextStarted(Launcher.welcome());
		// The byte survives the relaunch, so the install runs only once.
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(NEWS));
	}

	@Test
	public void failedFirstCopyIsRetriedAtTheNextLaunch() throws Exception {
		File dir = new File(Config.CONF_LOCAL_PATH);
		// The folder's files and then the folder itself are removed, and an empty file of the same
		// name takes its place so the folder cannot be made.
		for (File file : dir.exists() ? dir.listFiles() : new File[0]) {
			file.delete();
		}
		dir.delete();
		// Storage is not ready: a file stands where the folder should be.
		dir.createNewFile();
		Launcher.nextStarted(Launcher.welcome());
		// Removing that file lets the second launch install everything, which shows that the
		// failed first copy was not recorded as done.
		dir.delete();
		Launcher.nextStarted(Launcher.welcome());
		assertSameFiles(new File("res/raw"));
		assertPrefs(0, "2012-02-27 14:38:50");
	}

	@Test
	public void laterRemoteDateDownloadsTheConfigAndEveryImage() throws Exception {
		launchWithPortal();
		assertSameFiles(new File("stubs/www/movie_proj"));
		assertSameFiles(new File("stubs/www/movie_proj/images"));
		// A later server date brings version 1 and the server's date, along with a byte-for-byte
		// copy of the config and of every image.
		assertPrefs(1, "2013-05-20 09:00:00");
	}

	@Test
	public void sameRemoteDateChangesNothing() throws Exception {
		launchWithPortal();
		Files.write(NEWS, new byte[] { 1 });
		launchWithPortal();
		// An equal date downloads nothing, so the overwritten image keeps its single byte.
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(NEWS));
		assertPrefs(1, "2013-05-20 09:00:00");
	}

	@Test
	public void portalReceivesTheDeviceIdAndScreenSize() throws Exception {
		PortalServer server = launchWithPortal();
		Display display = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class)
				.getDefaultDisplay();
		// The device report comes first, then the default display's width and height, in this
		// exact order.
		assertEquals(Arrays.asList("/movie_proj/getDev.jsp?dev=" + Launcher.IMEI,
				"/movie_proj/getHeight.jsp?width=" + display.getWidth() + "&height=" + display.getHeight()),
				server.reports);
	}

	@Test
	public void countdownHandsOverToPortal() throws Exception {
		Welcome welcome = Launcher.welcome();
		Intent next = Launcher.nextStarted(welcome);
		assertEquals(Portal.class.getName(), next.getComponent().getClassName());
		// Welcome finishes itself once it has started Portal.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void backAsksBeforeFinishingWelcomeAndPortal() throws Exception {
		// Portal is checked first; then a fresh Welcome is checked and quit while its countdown
		// runs.
		assertBackAsksBeforeFinishing(Launcher.start());
		Welcome welcome = Launcher.welcome();
		assertBackAsksBeforeFinishing(welcome);
		// Quit during the countdown: when it runs out, no portal opens.
		Thread.sleep(4000);
		// After the 4 s sleep, idling runs any callbacks that are due, and none of them may start
		// Portal.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	private static void assertBackAsksBeforeFinishing(Activity activity) {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling after each click lets the dismissal run before the checks: the negative button
		// keeps the activity and the positive one finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	private static PortalServer launchWithPortal() throws Exception {
		PortalServer server = new PortalServer(80, Paths.get("stubs", "www"));
		server.start();
		// The server is stopped in finally even if the launch throws, which frees port 80 for the
		// next test; its reports list stays readable afterwards.
		try {
			Launcher.nextStarted(Launcher.welcome());
		} finally {
			server.stop();
		}
		return server;
	}

	private static void assertSameFiles(File folder) throws Exception {
		// Only regular files in the folder are compared, each with the local file of the same
		// name; extra local files are not checked.
		for (File file : folder.listFiles(File::isFile)) {
			assertArrayEquals(file.getName(), Files.readAllBytes(file.toPath()),
					Files.readAllBytes(Paths.get(Config.CONF_LOCAL_PATH, file.getName())));
		}
	}

	private static void assertPrefs(int version, String update) {
		// The -1 and null defaults make a missing key fail its assert.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("configinfo", 0);
		assertEquals(version, prefs.getInt("version", -1));
		assertEquals(update, prefs.getString("update", null));
	}
}
