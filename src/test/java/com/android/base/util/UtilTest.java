/*
 * Robolectric tests of Utils, FileUtils and DomXML against the local config folder, which is
 * emptied before each test. They check date ordering, how a URL or a name maps to a local path,
 * and the return codes of FileUtils.copyFile. They also check how DomXML.localDOM reads each kind
 * of entry in res/raw/config.xml into MenuVo objects.
 */
package com.android.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.base.config.Config;
import com.android.base.pojo.MenuVo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private static final File DIR = new File(Config.CONF_LOCAL_PATH);

	@Before
	public void emptyTheLocalFolder() {
		// listFiles gives null when the folder does not exist, hence the check.
		File[] files = DIR.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Test
	public void stringToDateOrdersTwoDates() {
		// The sign follows Comparable: negative when the first date is earlier, zero when equal,
		// positive when later.
		assertTrue(Utils.compareDates("2012-02-27 14:38:50", "2013-05-20 09:00:00") < 0);
		assertEquals(0, Utils.compareDates("2012-02-27 14:38:50", "2012-02-27 14:38:50"));
		assertTrue(Utils.compareDates("2013-05-20 09:00:00", "2012-02-27 14:38:50") > 0);
	}

	@Test
	public void getLocalPathKeepsOnlyTheFileName() {
		// Only the last path segment is kept and put under the local folder, so a URL and a bare
		// name map to the same file.
		assertEquals("/sdcard/app_demo/news.png",
				Utils.getLocalPath("http://portal.example/movie_proj/images/news.png"));
		assertEquals("/sdcard/app_demo/news.png", Utils.getLocalPath("news.png"));
	}

	@Test
	public void copyFileWritesANewFileAndKeepsAnExistingOne() throws Exception {
		DIR.delete();
		// With the folder deleted, copyFile returns 1 and the next copy still succeeds. The codes
		// asserted here are 1 for no folder, 0 for written and -1 for an existing file left alone.
		assertEquals(1, FileUtils.copyFile(new FileInputStream("res/raw/config.xml"), "config.xml"));
		FileUtils.makedirs(Config.CONF_LOCAL_PATH);
		// A stream with no bytes ready yet (available() is 0) is still copied whole.
		byte[] config = Files.readAllBytes(Paths.get("res/raw/config.xml"));
		assertEquals(0, FileUtils.copyFile(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(config))),
				"config.xml"));
		// A different source for an existing name returns -1, and the next line shows the file is
		// unchanged.
		assertEquals(-1, FileUtils.copyFile(new FileInputStream("res/raw/news.png"), "config.xml"));
		assertArrayEquals(config, Files.readAllBytes(Paths.get(Config.CONF_LOCAL_PATH, "config.xml")));
	}

	@Test
	public void domDemoReadsEachKindOfEntryFromTheLocalConfig() throws Exception {
		// Before any config is installed, localDOM returns an empty list.
		assertTrue(DomXML.localDOM("bar_info", "bar").isEmpty());
		FileUtils.makedirs(Config.CONF_LOCAL_PATH);
		FileUtils.copyFile(new FileInputStream("res/raw/config.xml"), "config.xml");

		List<MenuVo> bar = DomXML.localDOM("bar_info", "bar");
		assertEquals(4, bar.size());
		assertEntry(2, "movie.png", "http://portal.example/movie_proj/movie.jsp?code=2", bar.get(1));
		List<MenuVo> menu = DomXML.localDOM("menu_info", "menu");
		assertEquals(6, menu.size());
		assertEntry(16, "menu6.png", "http://portal.example/movie_proj/menu.jsp?code=16", menu.get(5));
		// The load entry has code 0, the image load.png and an empty URL.
		assertEntry(0, "load.png", "", DomXML.localDOM("load", "load").get(0));
		// The bar_back entry holds the bar background in the image field and the selected-tab
		// background in the URL field.
		assertEntry(0, "barback.png", "barbutback.png", DomXML.localDOM("bar_backimg", "bar_back").get(0));
		MenuVo version = DomXML.localDOM("version", "ver").get(0);
		assertEquals(0, version.getMenuCode());
		// The version entry keeps its date in the name field, with code 0.
		assertEquals("2012-02-27 14:38:50", version.getMenuName());
	}

	private static void assertEntry(int code, String image, String url, MenuVo vo) {
		// The name field is not checked by this helper.
		assertEquals(code, vo.getMenuCode());
		assertEquals(image, vo.getMenuImage());
		assertEquals(url, vo.getMenuUrl());
	}
}
