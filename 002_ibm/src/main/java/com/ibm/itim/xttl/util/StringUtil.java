package com.ibm.itim.xttl.util;

/**
 * Conversions between text and its XML form: the special characters and their entities.
 */
public class StringUtil {

	/**
	 * Escaping works one character at a time, so an & is never escaped twice: "&lt;" becomes
	 * "&amp;lt;".
	 */
	private static final String[][] ENTITIES = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" },
			{ "\"", "&quot;" }, { "'", "&apos;" } };

	/** The text with each XML special character written as its entity. */
	public static String escapeSpecialCharactersToEntities(String text) {
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String entity = null;
			for (int e = 0; e < ENTITIES.length && entity == null; e++) {
				if (ENTITIES[e][0].charAt(0) == c)
					entity = ENTITIES[e][1];
			}
			if (entity != null)
				out.append(entity);
			else
				out.append(c);
		}
		return out.toString();
	}

	/**
	 * The text with the entities of the special characters and the character references (&#n; and
	 * &#xh;) written as characters; other entities stay.
	 */
	public static String unescapeEntitiesToSpecialCharacters(String text) {
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// An entity runs to the next ';' and needs at least one character between '&' and ';'.
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end > i + 1) {
				String entity = text.substring(i, end + 1);
				String character = null;
				for (int e = 0; e < ENTITIES.length && character == null; e++) {
					if (ENTITIES[e][1].equals(entity))
						character = ENTITIES[e][0];
				}
				if (character == null && entity.startsWith("&#")) {
					try {
						// "&#65;" and "&#x41;" both give "A". Code points above U+FFFF become a
						// surrogate pair through toChars.
						int code = entity.startsWith("&#x") || entity.startsWith("&#X")
								? Integer.parseInt(entity.substring(3, entity.length() - 1), 16)
								: Integer.parseInt(entity.substring(2, entity.length() - 1));
						character = new String(Character.toChars(code));
					} catch (IllegalArgumentException notAReference) {
						character = null;
					}
				}
				if (character != null) {
					out.append(character);
					i = end + 1;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	/** The text in its XML form with every special character written as an entity exactly once. */
	public static String normalizeSpecialCharacters(String text) {
		// "a &amp; & b" becomes "a &amp; &amp; b".
		return escapeSpecialCharactersToEntities(unescapeEntitiesToSpecialCharacters(text));
	}
}
