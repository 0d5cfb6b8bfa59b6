package com.ibm.itim.util;

import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps messages in a form that can be stored and shown later in the reader's language:
 * <code>&lt;Message&gt;&lt;Key&gt;id&lt;/Key&gt;&lt;Token&gt;t&lt;/Token&gt;...&lt;/Message&gt;</code>,
 * several such messages one after another.
 */
public class XMLExceptionUtil {
	/**
	 * Reluctant so that each message ends at its first closing tag; DOTALL lets one span lines.
	 */
	private static final Pattern MESSAGE = Pattern.compile("<Message>(.*?)</Message>", Pattern.DOTALL);
	private static final Pattern KEY = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL);
	private static final Pattern TOKEN = Pattern.compile("<Token>(.*?)</Token>", Pattern.DOTALL);

	public static String toXML(String messageId, Object[] tokens) {
		// A null id is written as an empty key.
		StringBuffer xml = new StringBuffer("<Message><Key>").append(escape(messageId)).append("</Key>");
		for (int i = 0; tokens != null && i < tokens.length; i++)
			xml.append("<Token>").append(escape(String.valueOf(tokens[i]))).append("</Token>");
		return xml.append("</Message>").toString();
	}

	/**
	 * The messages of the text in the given language, one a line. A text that holds no message is
	 * returned as it is.
	 */
	public static String localize(String xml, Locale locale) {
		if (xml == null)
			return null;
		Matcher m = MESSAGE.matcher(xml);
		StringBuffer text = new StringBuffer();
		boolean any = false;
		while (m.find()) {
			String body = m.group(1);
			Matcher key = KEY.matcher(body);
			// A message without a key is skipped.
			if (!key.find())
				continue;
			ArrayList tokens = new ArrayList();
			for (Matcher t = TOKEN.matcher(body); t.find();)
				tokens.add(unescape(t.group(1)));
			if (any)
				text.append('\n');
			// No tokens gives a null array, not an empty one.
			text.append(new ITIMException(unescape(key.group(1)), tokens.isEmpty() ? null : tokens.toArray(), null)
					.getMessage(locale));
			any = true;
		}
		// Text holding no message, such as a plain message, passes through unchanged.
		return any ? text.toString() : xml;
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		// The ampersand goes first so that the entities made after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		// The ampersand goes last so that "&amp;lt;" gives back "&lt;", not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
