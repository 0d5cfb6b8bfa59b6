package com.ibm.itim.webclient.util;

/** Writes the characters beyond ASCII as \\uXXXX (text handed to the pages' scripts). */
public class UnicodeUtil {
	private UnicodeUtil() {
	}

	public static String escapeUnicode(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 127)
				sb.append(String.format("\\u%04x", Integer.valueOf(c)));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
