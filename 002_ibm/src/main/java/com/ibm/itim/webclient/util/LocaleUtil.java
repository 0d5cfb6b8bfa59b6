package com.ibm.itim.webclient.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** The language of a web client user: the one chosen in the session ("locale"), else the browser's. */
public class LocaleUtil {
	public static final String LOCALE = "locale";

	private LocaleUtil() {
	}

	public static Locale getLocale(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		// Never creates a session. A session value that is not a Locale is ignored.
		Object chosen = session == null ? null : session.getAttribute(LOCALE);
		if (chosen instanceof Locale)
			return (Locale) chosen;
		Locale browser = req.getLocale();
		// The JVM's default is used only when the request gives no locale.
		return browser == null ? Locale.getDefault() : browser;
	}

	/** The server's language (enrole.properties "locale", e.g. en_US), else the JVM's. */
	public static String getSystemLanguage(HttpServletRequest req) {
		// Any failure reading the properties falls back to the JVM's language.
		try {
			String configured = PropertiesManager.gInstance().getProperty("enrole", LOCALE);
			// "en_US" gives "en", and a bare "en" stays "en".
			if (configured != null && configured.length() > 0)
				return configured.split("_")[0];
		} catch (Exception e) {
			// the JVM's language
		}
		return Locale.getDefault().getLanguage();
	}

	/** Whether the user's language is written right to left (Arabic, Hebrew). */
	public static boolean clientIsBidiLocalized(HttpServletRequest req) {
		String lang = getLocale(req).getLanguage();
		// "iw" is the older code for Hebrew that Locale can report.
		return lang.equals("ar") || lang.equals("he") || lang.equals("iw");
	}
}
