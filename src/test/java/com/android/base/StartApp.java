/*
 * A single Robolectric test runs the launch path from Welcome into Portal and prints what it finds
 * instead of asserting anything. It prints the cell count of both grids, each entry's code, image
 * and URL, and the URL that the page WebView last loaded.
 */
package com.android.base;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.base.pojo.MenuVo;
import com.android.base.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the phone's launcher and prints what the portal screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Portal portal = Launcher.start();
		GridView top = (GridView) portal.findViewById(R.id.GridView_toolbar);
		GridView bottom = (GridView) portal.findViewById(R.id.GridView_menubar);
		System.out.println("top menu, " + top.getAdapter().getCount() + " cells:");
		// The entries come from Utils and not from the grid adapters, so the printed count and the
		// printed list come from two separate sources.
		for (MenuVo vo : Utils.getToolBarMenuName()) {
			System.out.println("  " + vo.getMenuCode() + " " + vo.getMenuImage() + " " + vo.getMenuUrl());
		}
		System.out.println("bottom menu (Menu key), " + bottom.getAdapter().getCount() + " icons:");
		for (MenuVo vo : Utils.getMenuKey()) {
			System.out.println("  " + vo.getMenuCode() + " " + vo.getMenuImage() + " " + vo.getMenuUrl());
		}
		LinearLayout page = (LinearLayout) portal.findViewById(R.id.index_linearLayout);
		// The page WebView is child 0 of the layout; without a network there is none, and this
		// cast fails.
		System.out.println("page: " + shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
	}
}
