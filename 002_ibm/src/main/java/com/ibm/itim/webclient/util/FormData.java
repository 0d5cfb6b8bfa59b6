package com.ibm.itim.webclient.util;

import com.ibm.itim.common.AttributeValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The values a form of the form viewer sends: each attribute in a parameter "data.<attribute>"
 * (several values: the parameter repeated). Sub-form editors keep their values in the session
 * under "subform.<attribute>" until the form is done.
 */
public class FormData {
	public static final String DATA_PREFIX = "data.";
	public static final String SUBFORM_PREFIX = "subform.";

	private FormData() {
	}

	/** Attribute name to its value (String) or values (String[]). */
	public static Map getAttributeMapFromRequest(HttpServletRequest req) {
		Map values = new HashMap();
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String param = (String) names.nextElement();
			if (!param.startsWith(DATA_PREFIX))
				continue;
			String[] sent = req.getParameterValues(param);
			// One value is stored as a String and several as a String[], so readers must handle
			// both types.
			values.put(param.substring(DATA_PREFIX.length()), sent.length == 1 ? (Object) sent[0] : sent);
		}
		return values;
	}

	/** Attribute name to its AttributeValue (the sent values; none for an emptied field). */
	public static Map getAttributeValuesFromRequest(HttpServletRequest req) {
		Map values = new HashMap();
		Map sent = getAttributeMapFromRequest(req);
		for (Iterator itr = sent.entrySet().iterator(); itr.hasNext();) {
			Map.Entry e = (Map.Entry) itr.next();
			// The values are copied into an ArrayList because Arrays.asList and singletonList are
			// fixed-size and removeAll would throw on them.
			List list = e.getValue() instanceof String[] ? new ArrayList(Arrays.asList((String[]) e.getValue()))
					: new ArrayList(Collections.singletonList(e.getValue()));
			// An emptied field sends "", so once "" is dropped it yields an AttributeValue with no
			// values rather than one empty value.
			list.removeAll(Collections.singleton(""));
			values.put(e.getKey(), new AttributeValue((String) e.getKey(), list));
		}
		return values;
	}

	/** Forgets the values the sub-form editors kept. */
	public static void clearSubFormValuesFromSession(HttpServletRequest req) {
		// A request without a session has nothing to clear, and none is created just for this.
		HttpSession session = req.getSession(false);
		if (session == null)
			return;
		// Names are collected first and removed afterwards, so the enumeration is not walked while
		// the session's attributes change.
		List kept = new ArrayList();
		for (Enumeration names = session.getAttributeNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (name.startsWith(SUBFORM_PREFIX))
				kept.add(name);
		}
		for (Iterator itr = kept.iterator(); itr.hasNext();)
			session.removeAttribute((String) itr.next());
	}
}
