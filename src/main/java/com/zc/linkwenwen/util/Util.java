package com.zc.linkwenwen.util;

public class Util {
	/**
	 * Removes tabs, carriage returns and line breaks and trims the ends; null gives "". Inner
	 * spaces are kept, because PostDetailActivity compares the result with the quote prefix
	 * "回复  " + floor + ":", which holds two spaces.
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// For example, space, a, tab, b, line break, c, space becomes "abc".
		return str.replaceAll("[\t\r\n]", "").trim();
	}
}
