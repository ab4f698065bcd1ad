/*
 * Holds the remote config URL and the local storage folder.
 */
package com.android.base.config;

public class Config {

	public static String HTTP_XML_URL = "http://portal.example/movie_proj/config.xml";
	
	public static final String CONF_LOCAL_PATH =  "/sdcard/app_demo/";

}
