/*
 * Maps page paths to the paths of their help pages; the constructor fills the map with two fixed
 * entries, and getHelpUrl looks one up.
 */
package com.ibm.itim.ui.common;

import java.util.HashMap;

public class PageToHelpMap {

    private static final String copyright = "IBM Confidential - "
        + "OCO Source Materials "
        + "(C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise "
        + "divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

	public static final String LOGIN = "/jsp/common/signin.jsp";
	public static final String ERROR = "/jsp/common/error.jsp";
	
	private HashMap map = null;
	
	public PageToHelpMap() {
		map = new HashMap();
		
		map.put(LOGIN, "/help/login.html");
		map.put(ERROR, "/help/error.html");

	}
	
	/**
	 * The match is exact, so any other path, including null, returns null.
	 */
	public String getHelpUrl( String pageUrl ) {
		return (String)map.get(pageUrl);
	}
	
}
