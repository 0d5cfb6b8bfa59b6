/*
 * Keeps the user's navigation state as session attributes under fixed names. Reads go through get,
 * which needs an existing session and throws NavigationException otherwise, and hands back the
 * stored value as text, or null when it was never set. Writes go through set, which creates the
 * session if needed. The name and container type keys have only getters here, so their values must
 * be stored under the same constants.
 */
package com.ibm.itim.webclient.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What the user has chosen while moving through the web client (organization, business unit,
 * person, service) and where Cancel leads back to, kept in the session.
 */
public class NavigationHelper {
	public static final String SELECTED_ORGANIZATION = "selectedOrganization";
	public static final String SELECTED_ORGANIZATION_NAME = "selectedOrganizationName";
	public static final String SELECTED_BUSINESS_UNIT = "selectedBusinessUnit";
	public static final String SELECTED_BUSINESS_UNIT_NAME = "selectedBusinessUnitName";
	public static final String CONTAINER_TYPE = "containerType";
	public static final String SELECTED_PERSON = "selectedPerson";
	public static final String SELECTED_SERVICE = "selectedService";
	public static final String ABORT_URL = "abortURL";

	private NavigationHelper() {
	}

	/** NavigationException when the session is gone. */
	private static String get(HttpServletRequest req, String name) {
		// getSession(false) does not create a session, so a request whose session has ended is
		// reported instead of silently reading nulls from a new one.
		HttpSession session = req.getSession(false);
		if (session == null)
			throw new NavigationException("no session");
		Object value = session.getAttribute(name);
		// toString lets a value stored as some other object still read as text.
		return value == null ? null : value.toString();
	}

	private static void set(HttpServletRequest req, String name, String value) {
		// getSession(true) starts a session if there is none, so a value set on a fresh request
		// can be read by later requests.
		req.getSession(true).setAttribute(name, value);
	}

	public static String getSelectedOrganization(HttpServletRequest req) { return get(req, SELECTED_ORGANIZATION); }
	public static void setSelectedOrganization(HttpServletRequest req, String dn) { set(req, SELECTED_ORGANIZATION, dn); }
	public static String getSelectedOrganizationName(HttpServletRequest req) { return get(req, SELECTED_ORGANIZATION_NAME); }
	public static String getSelectedBusinessUnit(HttpServletRequest req) { return get(req, SELECTED_BUSINESS_UNIT); }
	public static void setSelectedBusinessUnit(HttpServletRequest req, String dn) { set(req, SELECTED_BUSINESS_UNIT, dn); }
	public static String getSelectedBusinessUnitName(HttpServletRequest req) { return get(req, SELECTED_BUSINESS_UNIT_NAME); }
	public static String getContainerType(HttpServletRequest req) { return get(req, CONTAINER_TYPE); }
	public static String getSelectedPerson(HttpServletRequest req) { return get(req, SELECTED_PERSON); }
	public static void setSelectedPerson(HttpServletRequest req, String dn) { set(req, SELECTED_PERSON, dn); }
	/**
	 * True for any stored value, even an empty string; with no session this throws rather than
	 * answering false.
	 */
	public static boolean isPersonSelected(HttpServletRequest req) { return get(req, SELECTED_PERSON) != null; }
	public static void setSelectedService(HttpServletRequest req, String dn) { set(req, SELECTED_SERVICE, dn); }

	/** Where the Cancel button of the page leads. */
	public static void setAbortURL(HttpServletRequest req, String url) {
		set(req, ABORT_URL, url);
	}

	/**
	 * Null when no page has set a Cancel target in this session.
	 */
	public static String getAbortURL(HttpServletRequest req) {
		return get(req, ABORT_URL);
	}
}
