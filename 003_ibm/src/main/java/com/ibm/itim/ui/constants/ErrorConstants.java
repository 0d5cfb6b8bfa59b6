package com.ibm.itim.ui.constants;

/**
 * This interface defines the error constants to be used.
 * 
 */
public interface ErrorConstants {
	
	//the prefixes below target the property file entries for display
	String PAGENAME = "pagename" + ".error.";
	/**
	 * The "+" joins constant strings, so the result is the compile-time constant
	 * "messageinfo.error.". A full key is formed by appending an error name.
	 */
	String MESSAGEINFO = "messageinfo" + ".error.";
	String MESSAGEINFO_CAUSE = "messageinfo" + ".error.cause.";
	/**
	 * Context-relative JSP paths, starting with "/".
	 */
	String URL = "/jsp/common/error.jsp";
	String HOME_URL = "/jsp/common/home_error.jsp";

	String ID_MESSAGEBOX_ERROR = "messagebox.error";

}
