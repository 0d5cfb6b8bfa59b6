package com.ibm.commontask.environment;

/*
* Static class that contains the current environment context.
* <p>
* 
* This class is meant to be used as a means to determine which 
* environment the application is running in. It currently
* supports Servlet and Portlet environments.
*/
public class GenericEnvironment {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	/**
	 * Starts as UNKNOWN_ENVIRONMENT, so isUnknown() is true until setEnvironment is called. The
	 * value is process-wide and unsynchronized, so it is expected to be set once at startup before
	 * requests are served.
	 */
	private static int __environment = GenericEnvironment.UNKNOWN_ENVIRONMENT;
	
	/**
	 * Indicates that the GenericEnvironment's environment variable was not
	 * set yet.
	 */
	public static final int UNKNOWN_ENVIRONMENT = 0;
	
	/**
	 * Indicates that the execution environment is a Portlet.
	 */
	public static final int PORTLET_ENVIRONMENT = 1;
	
	/**
	 * Indicates that the execution environment is a Servlet.
	 */
	public static final int SERVLET_ENVIRONMENT = 2;
	
	/**
	* Tells the GenericEnvironment what environment the software
	* is running in.
	* 
	* @param environment (see <code>GenericEnvironment.PORTLET_ENVIRONMENT</code>,
	* <br> <code>GenericEnvironment.SERVLET_ENVIRONMENT</code>
	*/
	public static void setEnvironment(int environment) {
		// Any int is stored without a check. A value other than PORTLET_ENVIRONMENT or
		// SERVLET_ENVIRONMENT makes isPortlet, isServlet and isUnknown all return false.
		GenericEnvironment.__environment = environment;
	}
	
	/**
	 * Indicates whether the expected environment is Portlet.
	 * @return true if the curernt environment is Portlet, false otherwise.
	 */
	public static final boolean isPortlet() {
		// Compares against the shared static value, so the answer is the same for every caller in
		// this class loader.
		if (GenericEnvironment.__environment == GenericEnvironment.PORTLET_ENVIRONMENT)
			return true;
		return false;
	}
	
	/**
	 * Indicates whether the expected environment is Servlet.
	 * @return true if the curren environment is Servlet, false otherwise.
	 */
	public static final boolean isServlet() {
		if (GenericEnvironment.__environment == GenericEnvironment.SERVLET_ENVIRONMENT)
			return true;
		return false;
	}
	
	/**
	 * Indicates whether the expected environment is not yet provisioned.
	 * @return true if the GenericEnvironment was not yet initialized with an
	 * environment. Otherwise, it return false;
	 */
	public static final boolean isUnknown() {
		if (GenericEnvironment.__environment == GenericEnvironment.UNKNOWN_ENVIRONMENT)
			return true;
		return false;
	}
	
}
