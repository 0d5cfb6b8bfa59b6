package com.ibm.itim.webclient.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** The parameters of a form request as the form page's transform takes them. */
public class FormRequest {
	private FormRequest() {
	}

	/** Each request parameter under its name with its first value, in a map the caller may add to. */
	public static Map getRequestParams(HttpServletRequest req) {
		Map params = new HashMap();
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// Only the first value of a repeated parameter is kept. The map is new on each call.
			params.put(name, req.getParameter(name));
		}
		return params;
	}
}
