package com.ibm.itim.webclient.organization;

/** Message keys of the organization pages shared by their list servlets. */
public class OrgMgrServlet {
	/** The entry the page was opened for no longer exists. */
	public static final String ENTITY_MISSING_KEY = "com.ibm.itim.webclient.organization.ENTITY_MISSING";
	public static final String ENTITY_MISSING_CUE_KEY = "com.ibm.itim.webclient.organization.ENTITY_MISSING_CUE";

	/**
	 * Holds constants only, so it is never instantiated.
	 */
	private OrgMgrServlet() {
	}
}
