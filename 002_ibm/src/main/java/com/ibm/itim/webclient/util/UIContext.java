package com.ibm.itim.webclient.util;

import com.ibm.itim.util.I18NMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The area of the web client a request belongs to: myEnrole, myOrganization, provisioning,
 * report, search or searchPopup. A request names it in the "uiContext" parameter; it is kept in
 * the session for the requests that follow.
 */
public class UIContext {
	public static final String UI_CONTEXT = "uiContext";
	public static final String DEFAULT = "myEnrole";

	private UIContext() {
	}

	public static String getUIContext(HttpServletRequest req) {
		String context = req.getParameter(UI_CONTEXT);
		HttpSession session = req.getSession(false);
		// An empty parameter counts as absent.
		if (context != null && context.length() > 0) {
			// The context is remembered only if a session already exists, since none is created
			// here.
			if (session != null)
				session.setAttribute(UI_CONTEXT, context);
			return context;
		}
		Object kept = session == null ? null : session.getAttribute(UI_CONTEXT);
		// DEFAULT when nothing was posted or kept.
		return kept == null ? DEFAULT : kept.toString();
	}

	/** The label of the area, the first step of the page's path. */
	public static String getPathBase(HttpServletRequest req) {
		String context = getUIContext(req);
		// The label is looked up under the context name itself; a missing or empty label falls
		// back to that name.
		String label = new I18NMessage(LocaleUtil.getLocale(req), I18NMessage.LABEL_BUNDLE).getMessage(context);
		return label == null || label.length() == 0 ? context : label;
	}
}
