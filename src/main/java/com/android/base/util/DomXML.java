/*
 * Parses the app's XML configuration into lists of MenuVo, either from the remote config URL or
 * from config.xml in the local folder. Both parse methods turn off external entities on the
 * factory and collect every element under the root with the given tag name. The objFlag string
 * then chooses which child tags to read. Any failure is caught and printed, from reading the
 * source to a missing child or a non-numeric code, and the method returns the entries built so
 * far, often an empty list. httpDOM handles only the ver flag; localDOM handles ver, bar, menu,
 * load and bar_back.
 */
package com.android.base.util;

import com.android.base.config.Config;
import com.android.base.pojo.MenuVo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DomXML {

	/**
	 * A parser that does not know a feature throws; that feature is skipped so the others are
	 * still set.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		String[][] features = {
				{ "http://xml.org/sax/features/external-general-entities", "false" },
				{ "http://xml.org/sax/features/external-parameter-entities", "false" },
				{ "http://apache.org/xml/features/nonvalidating/load-external-dtd", "false" } };
		for (String[] feature : features) {
			try {
				factory.setFeature(feature[0], Boolean.parseBoolean(feature[1]));
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser implementation
			}
		}
	}

	/**
	 * Reads the whole body byte by byte into a growing buffer and decodes it as UTF-8. result is
	 * set only after the loop, so any exception yields an empty string.
	 */
	public static String httpGetConfig() {
		String result = "";

		try {
			URL url = new URL(Config.HTTP_XML_URL);
			URLConnection connection = url.openConnection();
			InputStream is = connection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer bab = new ByteArrayBuffer(32);
			int current = 0;
			while ((current = bis.read()) != -1) {
				bab.append(current);
			}

			result = EncodingUtils.getString(bab.toByteArray(), "UTF-8");

			bis.close();
			is.close();

		} catch (Exception e) {
			return result;
		}
		return result;
	}

	public static List<MenuVo> httpDOM(String rootEle, String objFlag) {
		List<MenuVo> list = new ArrayList<MenuVo>();
		try {
			// An empty string from a failed download makes parse throw, and the catch returns an
			// empty list.
			String readString = httpGetConfig();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docFactory);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new InputSource(new StringReader(
					readString)));
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagName(rootEle);
			System.out.println(objFlag + "-----------nodeList------->:"
					+ nodeList.getLength());
			// Any other flag returns an empty list, even if matching elements exist.
			if ("ver".equals(objFlag)) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					// Reads the text of the first version_id and update children. A missing child
					// or empty text throws a NullPointerException, and a non-integer code throws a
					// NumberFormatException; either way only the entries before it are kept.
					String code = element
							.getElementsByTagName("version_id").item(0)
							.getFirstChild().getNodeValue();
					String name = element
							.getElementsByTagName("update").item(0)
							.getFirstChild().getNodeValue();

					MenuVo menuVo = new MenuVo(Integer.parseInt(code), name,
							"", "");
					list.add(menuVo);
				}// end for loop

			}
		} catch (Exception e) {
			System.out.println("---Exception--->:" + e.getMessage());
			e.getStackTrace();
		}
		return list;
	}

	public static List<MenuVo> localDOM(String rootEle, String objFlag) {
		List<MenuVo> list = new ArrayList<MenuVo>();
		try {

			// Lines are joined without separators, so line breaks inside text values are lost; the
			// reader uses the platform default charset.
			FileInputStream fileIS = new FileInputStream(
					Config.CONF_LOCAL_PATH + "config.xml");
			StringBuffer sb = new StringBuffer();
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					fileIS));
			String readString;
			while ((readString = buf.readLine()) != null) {
				sb.append(readString);
			}
			buf.close();

			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docFactory);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new InputSource(new StringReader(
					sb.toString())));
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagName(rootEle);
			System.out.println(objFlag + "-----------nodeList------->:"
					+ nodeList.getLength());
			if ("ver".equals(objFlag)) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String code = element
							.getElementsByTagName("version_id").item(0)
							.getFirstChild().getNodeValue();
					String name = element
							.getElementsByTagName("update").item(0)
							.getFirstChild().getNodeValue();

					MenuVo menuVo = new MenuVo(Integer.parseInt(code), name,
							"", "");
					list.add(menuVo);
				}// end for loop

			} else if ("bar".equals(objFlag)) {
				// bar and menu entries have the same shape: an int code, icon and url as the third
				// and fourth constructor arguments, and an empty name.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String code = element.getElementsByTagName("code")
							.item(0).getFirstChild().getNodeValue();
					String icon = element.getElementsByTagName("icon")
							.item(0).getFirstChild().getNodeValue();
					String url = element.getElementsByTagName("url")
							.item(0).getFirstChild().getNodeValue();

					MenuVo menuVo = new MenuVo(Integer.parseInt(code), "", icon,
							url);
					list.add(menuVo);
				}// end for loop

			} else if ("menu".equals(objFlag)) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String code = element.getElementsByTagName("code")
							.item(0).getFirstChild().getNodeValue();
					String icon = element.getElementsByTagName("icon")
							.item(0).getFirstChild().getNodeValue();
					String url = element.getElementsByTagName("url")
							.item(0).getFirstChild().getNodeValue();

					MenuVo menuVo = new MenuVo(Integer.parseInt(code), "", icon,
							url);
					list.add(menuVo);
				}// end for loop

			} else if ("load".equals(objFlag)) {
				// Each load entry gives only img_url, passed as the third argument with code 0;
				// Welcome reads it back through getMenuImage for the splash background.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String url = element
							.getElementsByTagName("img_url").item(0)
							.getFirstChild().getNodeValue();
					MenuVo menuVo = new MenuVo(0, "", url, "");
					list.add(menuVo);
				}// end for loop
			} else if ("bar_back".equals(objFlag)) {
				// img_url goes to the third argument and buttonimg_url to the fourth, and the
				// update thread downloads both.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String icon = element
							.getElementsByTagName("img_url").item(0)
							.getFirstChild().getNodeValue();
					String url = element
							.getElementsByTagName("buttonimg_url").item(0)
							.getFirstChild().getNodeValue();
					MenuVo menuVo = new MenuVo(0, "", icon,
							url);
					list.add(menuVo);
				}// end for loop
			}
		} catch (Exception e) {
			System.out.println("---Exception--->:" + e.getMessage());
			e.getStackTrace();
		}
		return list;
	}
}
