/*
 * Helpers over the local config folder: map a URL to its local file, load config lists through
 * DomXML, decode a stored image, and compare two timestamps.
 */
package com.android.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.base.config.Config;
import com.android.base.pojo.MenuVo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Utils {

	/**
	 * Uses the same last-segment mapping as FileUtils.getResources, so the result points at the
	 * file that the download wrote.
	 */
	public static String getLocalPath(String url) {
		String localPath = Config.CONF_LOCAL_PATH
				+ url.substring(url.lastIndexOf("/") + 1, url.length());

		return localPath;
	}

	public static List<MenuVo> getToolBarMenuName() {
		List<MenuVo> listBar = DomXML.localDOM("bar_info", "bar");
		return listBar;
	}

	public static List<MenuVo> getMenuKey() {
		List<MenuVo> listMenu = DomXML.localDOM("menu_info", "menu");
		return listMenu;
	}

	public static List<MenuVo> getLoadImage() {
		List<MenuVo> listLoad = DomXML.localDOM("load", "load");
		return listLoad;
	}

	/**
	 * Returns whatever BitmapFactory.decodeFile gives for the local file, which is null when the
	 * file is missing or cannot be decoded.
	 */
	public static Bitmap getImageView(String fileUrl) {
		String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,
				fileUrl.length());
		return BitmapFactory.decodeFile(Config.CONF_LOCAL_PATH + fileName, null);

	}

	/**
	 * Parses both strings as yyyy-MM-dd HH:mm:ss and returns Calendar.compareTo of old against
	 * new: negative when old is earlier, positive when later. A parse failure in either string
	 * returns 0, the same as equal.
	 */
	public static int compareDates(String dateStrOld, String dateStrNew) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		try {
			c1.setTime(df.parse(dateStrOld));
			c2.setTime(df.parse(dateStrNew));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			return 0;
		}
		int result = c1.compareTo(c2);
		if (result == 0)
			System.out.println("c1相等c2");
		else if (result < 0)
			System.out.println("c1小于c2");
		else
			System.out.println("c1大于c2");
		return result;
	}
}
