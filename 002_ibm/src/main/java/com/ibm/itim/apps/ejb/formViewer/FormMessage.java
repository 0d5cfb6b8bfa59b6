package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The form shown instead of an entity's form when it cannot be: a page with a message, carrying
 * the request's plain values as hidden fields so the page can be sent back.
 */
public class FormMessage {
	static final String PREFIX = "com.ibm.itim.apps.ejb.formViewer.";

	private FormMessage() {
	}

	/** The message of a formViewer key (noAttributeRightsGranted, invalidFormRequest, invalidEntity). */
	public static String getMessage(String key, Locale locale) {
		return text(PREFIX + key, locale);
	}

	public static String getAuthorizationErrorMessage(Locale locale) {
		return text("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", locale);
	}

	private static String text(String key, Locale locale) {
		try {
			String text = new I18NMessage(locale, I18NMessage.ERRORMESSAGES_BUNDLE).getMessage(key);
			// Falls back to the key itself when the bundle has no message or reading it throws a
			// RuntimeException, so the caller still gets some text.
			return text == null ? key : text;
		} catch (RuntimeException e) {
			return key;
		}
	}

	public static String generate(String message, Map values) {
		return generate(null, message, values);
	}

	/** {@code <page><body><form><title/><message/><input type="hidden" .../></form></body></page>} */
	public static String generate(String title, String message, Map values) {
		Tag page = new Tag("page");
		Tag body = new Tag("body");
		Tag form = new Tag("form");
		StringBuffer sb = new StringBuffer(page.open()).append(body.open()).append(form.open());
		if (title != null)
			sb.append(new Tag("title", TextUtility.escapeSpecialCharacters(title)).toString());
		// A null message is written as the text "null".
		sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(String.valueOf(message))).toString());
		if (values != null) {
			// Hidden fields follow the map's iteration order.
			for (Iterator itr = values.entrySet().iterator(); itr.hasNext();) {
				Map.Entry e = (Map.Entry) itr.next();
				// Only String keys with String values become hidden fields. String[] and any other
				// values are left out.
				if (e.getKey() instanceof String && e.getValue() instanceof String) {
					Tag input = new Tag("input");
					input.addAttribute("type", "hidden");
					input.addAttribute("name", TextUtility.escapeSpecialCharacters((String) e.getKey()));
					input.addAttribute("value", TextUtility.escapeSpecialCharacters((String) e.getValue()));
					sb.append(input.open(true));
				}
			}
		}
		return sb.append(form.close()).append(body.close()).append(page.close()).toString();
	}
}
