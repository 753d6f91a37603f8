/*
 * Reads XML description files from the app's assets with dom4j and uses them to pick values out of
 * a JSON reply as display strings. getRootElement finds a named child of the document root.
 * getListData then reads the nested JSON object named by that element's "json" attribute and turns
 * each child element into text through getStringByJsonAndXML. Errors are printed and turned into
 * null results.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;

public class XMLHelper {

	private static final String FLAG = "flag";
	private static final String YUAN = "元";
	private static final String JIAN = "-";

	public static InputStream getXMLStream(String xmlname, Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(xmlname);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	public static Element getRootElement(String xmlname, Context context,
			String itmeName) {
		SAXReader saxReader = new SAXReader();
		Document doc;
		Element activity = null;
		InputStream is = null;
		try {
			is = getXMLStream(xmlname, context);
			// The stream is closed in finally whether parsing succeeds or not; a DocumentException
			// makes the method return null.
			doc = saxReader.read(is);
			Element root = doc.getRootElement();
			// Returns the first direct child of the root with this name, or null when there is
			// none.
			activity = root.element(itmeName);
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return activity;
	}

	public static String getActivityName(Element e) {
		return e.attributeValue("name");
	}

	public static String getUrl(Element e) {
		return e.attributeValue("url");
	}

	public static String getJson(Element e) {
		return e.attributeValue("json");
	}

	public static String getParame(Element e) {
		return e.attributeValue("param");
	}

	public static List<String> getListData(Element e, String json) {
		JSONObject jsonObject;
		List<String> list;
		try {
			Log.e("JSON", json);
			jsonObject = new JSONObject(json);
			String key = getJson(e);
			if (jsonObject.has(key)) {

			}
			// The nested object under the element's "json" key is required: if it is missing,
			// getJSONObject throws and the whole list becomes null.
			jsonObject = jsonObject.getJSONObject(key);
			List<Element> listElements = e.elements();
			list = new ArrayList<String>();
			for (Element element : listElements) {
				String str = getStringByJsonAndXML(element, jsonObject);
				// Children whose value cannot be built are skipped, so the list can be shorter
				// than the element list.
				if (str != null) {
					list.add(str);
				}
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	public static String getStringByJsonAndXML(Element element, JSONObject json) {
		String str = null;
		try {
			String flag = element.attributeValue(FLAG);
			if (flag != null) {
				// flag "2" appends 元, and "3" also prefixes "-": element text "总计:" with value 12
				// becomes "总计:12元" or "-总计:12元".
				if (flag.equals("2")) {
					str = getString(element, json) + YUAN;
				} else if (flag.equals("3")) {
					str = JIAN + getString(element, json) + YUAN;
				} else {
					str = getString(element, json);
				}
			} else {
				str = getString(element, json);
			}
		} catch (Exception e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	private static String getString(Element element, JSONObject json) {
		String itemName = element.getName();
		String str = null;
		try {
			// The element's own text serves as a label in front of the JSON value stored under the
			// element's tag name; a missing key gives null.
			str = element.getText() + json.get(itemName);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

}
