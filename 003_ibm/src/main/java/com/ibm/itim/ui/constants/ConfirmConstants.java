package com.ibm.itim.ui.constants;

/**
 * Confirm page constants
 */
public interface ConfirmConstants {
	/**
	 * Pagename of the confirmation page
	 */
	static final String PAGENAME = "pagename.confirm";

	/**
	 * Prefix for the page title
	 */
	static final String TITLE = "title.confirm.";

	/**
	 * Key for the message info on the page
	 */
	static final String MESSAGEINFO = "messageinfo.confirm";

	/**
	 * Key for the message of the messagebox
	 */
	static final String MESSAGEBOX = "messagebox.confirm";

	/**
	 * URL to the confirmation page
	 */
	static final String URL = "/jsp/common/confirm.jsp";

	/**
	 * Client Event token for <b> no </b>
	 */
	static final String COMMAND_NO = "no";

	/**
	 * Client Event token for <b> yes </b>
	 */
	static final String COMMAND_YES = "yes";

}
