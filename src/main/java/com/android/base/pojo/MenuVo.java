/*
 * Holds one menu entry as an int code plus name, image and URL strings. The constructor sets all
 * four fields, and there are getters but no setters.
 */
package com.android.base.pojo;

public class MenuVo {

	private int menuCode;
	private String menuName;
	private String menuImage;
	private String menuUrl;

	public MenuVo(int menuCode, String menuName, String menuImage, String menuUrl) {
		this.menuCode = menuCode;
		this.menuName = menuName;
		this.menuImage = menuImage;
		this.menuUrl = menuUrl;
	}

	public int getMenuCode() {
		return menuCode;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuImage() {
		return menuImage;
	}

	public String getMenuUrl() {
		return menuUrl;
	}
}
