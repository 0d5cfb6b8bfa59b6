package com.ibm.itim.webclient.adhocreport;

import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The pages of the report servlets: XML rendered through xsl/adhocreport.xsl (an error message,
 * or a page that reloads itself while a report is being made).
 */
public class AdhocReportUtility {
	public static final String STYLESHEET = "adhocreport.xsl";

	private AdhocReportUtility() {
	}

	/** A page showing the message of the key (reportingLabels, else the error messages). */
	public static String getErrorMsgXML(String key, Locale locale) {
		String text = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage(locale, key);
		if (text == null || text.equals(key))
			text = new I18NMessage(locale, I18NMessage.ERRORMESSAGES_BUNDLE).getMessage(locale, key);
		return "<page><errorMessage>" + escape(text) + "</errorMessage></page>";
	}

	/** The URL of the named servlet beside the one the request went to, with the request's query. */
	public static String getModifiedURL(HttpServletRequest req, String name) {
		String uri = req.getRequestURI();
		String url = uri.substring(0, uri.lastIndexOf('/') + 1) + name;
		return req.getQueryString() == null ? url : url + "?" + req.getQueryString();
	}

	/** A page that loads the URL again every refreshRate seconds, saying the report is being made. */
	public static String getSelfReloadingXML(Integer refreshRate, String url, Locale locale) {
		String text = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage(locale, "reportInProgress");
		return "<page><refresh seconds=\"" + refreshRate + "\" url=\"" + escape(url) + "\"/><message>" + escape(text)
				+ "</message></page>";
	}

	/** Writes the page. */
	public static void toHTML(HttpServletRequest req, HttpServletResponse res, String xml, BaseServlet servlet)
			throws ServletException {
		servlet.toHtml(xml, new HashMap(), STYLESHEET, req, res);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
