package com.ibm.itim.webclient.formviewer;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.NavigationHelper;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The base of the servlets that show a form of the form viewer: the web client servlet's locale, user, help and XSL rendering. */
public abstract class FormServletBase extends BaseServlet {

	/**
	 * Writes the form page. A form the servlet gave a destination (request attribute "destination")
	 * posts there (Submit), and its Cancel leads to the page's abort URL (kept with "&amp;amp;" between
	 * its parameters); the message the servlet set for the page (request attribute "message") shows.
	 */
	public void toHtml(String xml, Map params, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		Object destination = req.getAttribute("destination");
		// Submit and Cancel parameters are added only for a form the servlet gave a destination.
		if (destination != null) {
			I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
			params.put("destination", destination);
			String abortURL = NavigationHelper.getAbortURL(req);
			// The kept abort URL has escaped ampersands, which are unescaped once before it
			// becomes a stylesheet parameter. With no abort URL the parameter is left out.
			if (abortURL != null)
				params.put("abortURL", TextUtility.unEscapeSpecialCharacters(abortURL));
			params.put("submitAlt", labels.getMessage("submitAlt"));
			params.put("cancelAlt", labels.getMessage("cancelAlt"));
		}
		// The message is passed whether or not there is a destination.
		if (req.getAttribute("message") != null)
			params.put("message", req.getAttribute("message"));
		super.toHtml(xml, params, req, res);
	}
}
