package com.ibm.itim.webclient.util;

import com.ibm.itim.util.xml.Tag;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/** Links of the web client pages to their help topics (help/<language>/<topic>.html in the web application). */
public class HelpUtil {
	private HelpUtil() {
	}

	/** The URL of the help page of the topic, in the user's language. */
	public static String getHelpURL(ServletContext context, HttpServletRequest req, String topic) {
		// Built from the context path: with "/itim", French and topic "x" this gives
		// "/itim/help/fr/x.html". The topic is not URL-encoded.
		return req.getContextPath() + "/help/" + LocaleUtil.getLocale(req).getLanguage() + "/" + topic + ".html";
	}

	/** The page element of the help icon: {@code <helpIcon href=".."/>}. */
	public static String constructHelpIcon(ServletContext context, HttpServletRequest req, String topic) {
		Tag icon = new Tag("helpIcon");
		icon.addAttribute("href", getHelpURL(context, req, topic));
		return icon.toString();
	}
}
