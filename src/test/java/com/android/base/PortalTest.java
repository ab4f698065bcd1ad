/*
 * Robolectric tests of the Portal screen, reached through Launcher, which builds Welcome and
 * follows the intent it starts. They check the top toolbar grid and the Menu-key bottom grid
 * against the bundled config entries and images, and the URL of the first page. They also cover
 * the dialog shown without a network, and how a tap on either grid starts a new Portal carrying
 * menuCode, position and menuUrl extras. The private helpers at the end find the page WebView,
 * send a Menu key-down and compare a drawable pixel by pixel with a file under res/raw.
 */
package com.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.base.config.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalTest {
	/**
	 * Base address that every expected page URL in these asserts starts with.
	 */
	private static final String PAGES = "http://portal.example/movie_proj/";

	@Test
	public void screenShowsBothMenusAndTheFirstPage() throws Exception {
		Portal portal = Launcher.start();
		GridView top = (GridView) portal.findViewById(R.id.GridView_toolbar);
		// Four entries in four columns means the toolbar is a single row.
		assertEquals(4, top.getAdapter().getCount());
		assertEquals(4, top.getNumColumns());
		assertImage("barback.png", top.getBackground());
		// On the first Portal, cell 0 is the selected tab, so only it gets the selected background
		// and cell 1 keeps the plain bar background.
		View selected = top.getAdapter().getView(0, null, top);
		View other = top.getAdapter().getView(1, null, top);
		assertImage("barbutback.png", selected.getBackground());
		assertImage("barback.png", other.getBackground());
		assertImage("movie.png", other.findViewById(R.id.item_image).getBackground());

		pressMenu(portal);
		// Idling the main looper lets any work posted by the key press run before the bottom grid
		// is read.
		ShadowLooper.idleMainLooper();
		GridView bottom = (GridView) portal.findViewById(R.id.GridView_menubar);
		assertEquals(6, bottom.getAdapter().getCount());
		// Six entries in three columns means two rows of icons.
		assertEquals(3, bottom.getNumColumns());
		assertImage("menu6.png", ((ImageView) bottom.getAdapter().getView(5, null, bottom)).getDrawable());

		WebView web = page(portal);
		// The first page is the first top entry's URL with "&dev=" and the device id that Launcher
		// gave the TelephonyManager.
		assertEquals(PAGES + "news.jsp?code=1&dev=" + Launcher.IMEI, shadowOf(web).getLastLoadedUrl());
		// The client returns true and the link then becomes the last loaded URL, so links open
		// inside the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "link.jsp"));
		assertEquals(PAGES + "link.jsp", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkADialogOffersTheWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test takes the connection away.
		shadowOf(cm).setActiveNetworkInfo(null);
		Portal portal = Launcher.start();
		// Without a network, no WebView is added to the page layout.
		assertEquals(0, ((LinearLayout) portal.findViewById(R.id.index_linearLayout)).getChildCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// button02 only closes the dialog; a fresh Portal built from the same intent is needed to
		// show the dialog again for button01.
		dialog.findViewById(R.id.button02).performClick();
		assertFalse(dialog.isShowing());

		portal = Launcher.portal(portal.getIntent()).get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.button01).performClick();
		assertFalse(dialog.isShowing());
		// button01 both closes the dialog and starts the wireless settings screen.
		Intent settings = shadowOf(portal).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
	}

	@Test
	public void topMenuTapOpensThatEntryInANewPortal() throws Exception {
		Portal portal = Launcher.start();
		GridView top = (GridView) portal.findViewById(R.id.GridView_toolbar);
		// Tapping position 2 picks the third entry: its code arrives as the string "3", and the
		// URL carries no device id.
		top.performItemClick(top.getChildAt(2), 2, 2);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		Intent next = Launcher.nextStarted(portal);
		assertEquals("3", next.getStringExtra("menuCode"));
		assertEquals(2, next.getIntExtra("position", -1));
		assertEquals(PAGES + "order.jsp?code=3", next.getStringExtra("menuUrl"));
		// The old Portal finishes itself, and the loading dialog opened for the tap is dismissed
		// by then.
		assertTrue(portal.isFinishing());
		assertFalse(loading.isShowing());
		// Only the first top tab's page gets the device id.
		assertEquals(PAGES + "order.jsp?code=3", shadowOf(page(Launcher.portal(next).get())).getLastLoadedUrl());
	}

	@Test
	public void bottomMenuTapKeepsTheTopTab() throws Exception {
		Portal portal = Launcher.start();
		GridView top = (GridView) portal.findViewById(R.id.GridView_toolbar);
		top.performItemClick(top.getChildAt(1), 1, 1);
		portal = Launcher.portal(Launcher.nextStarted(portal)).get();
		GridView bottom = (GridView) portal.findViewById(R.id.GridView_menubar);
		// Position 4 in the bottom grid is its fifth entry, code 15, while position stays 1 from
		// the earlier top tap.
		bottom.performItemClick(null, 4, 4);
		Intent next = Launcher.nextStarted(portal);
		assertEquals("15", next.getStringExtra("menuCode"));
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(PAGES + "menu.jsp?code=15", shadowOf(page(Launcher.portal(next).get())).getLastLoadedUrl());
	}

	@Test
	public void menuKeyShowsAndHidesTheBottomBarThatHasEntries() throws Exception {
		Portal portal = Launcher.start();
		View bar = portal.findViewById(R.id.relativeLayout_menuKey);
		// The bar starts hidden, and each Menu key-down toggles it.
		assertEquals(View.GONE, bar.getVisibility());
		pressMenu(portal);
		assertEquals(View.VISIBLE, bar.getVisibility());
		pressMenu(portal);
		assertEquals(View.GONE, bar.getVisibility());

		Path config = Paths.get(Config.CONF_LOCAL_PATH, "config.xml");
		String xml = new String(Files.readAllBytes(config), "UTF-8");
		// (?s) lets . match newlines, and the lazy .*? stops at the first closing tag, so only the
		// menu_info block is removed from the installed config.
		Files.write(config, xml.replaceAll("(?s)<menu_info>.*?</menu_info>", "").getBytes("UTF-8"));
		portal = Launcher.portal(portal.getIntent()).get();
		pressMenu(portal);
		// With no bottom entries, Menu leaves the bar hidden.
		assertEquals(View.GONE, portal.findViewById(R.id.relativeLayout_menuKey).getVisibility());
	}

	@Test
	public void onlyAMenuEntrysUrlOrIconIsOpened() throws Exception {
		Intent intent = Launcher.nextStarted(Launcher.welcome());
		// An address that is not one of the entries is ignored, and the first top entry's page
		// with the device id loads instead.
		intent.putExtra("menuUrl", "http://elsewhere.example/page?id=1");
		assertEquals(PAGES + "news.jsp?code=1&dev=" + Launcher.IMEI,
				shadowOf(page(Launcher.portal(intent).get())).getLastLoadedUrl());
		intent.putExtra("menuUrl", "order.png");
		// An icon name is loaded as given, and "&dev=" plus the id is still appended even though
		// there is no query string.
		assertEquals("order.png&dev=" + Launcher.IMEI, shadowOf(page(Launcher.portal(intent).get())).getLastLoadedUrl());
	}

	private static WebView page(Portal portal) {
		// The page WebView is child 0 of index_linearLayout and is absent when there is no
		// network.
		return (WebView) ((LinearLayout) portal.findViewById(R.id.index_linearLayout)).getChildAt(0);
	}

	private static void pressMenu(Portal portal) {
		// Only a key-down is sent, never a key-up; each call counts as one Menu press.
		portal.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
	}

	private static void assertImage(String file, Drawable drawable) {
		// The cast fails if the drawable is not a bitmap; sameAs compares pixels, and the file
		// name serves as the failure message.
		assertTrue(file, ((BitmapDrawable) drawable).getBitmap().sameAs(BitmapFactory.decodeFile("res/raw/" + file)));
	}
}
