package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

/**
 * A listener that clears the cached request type details page and forwards
 * to the request type details page.
 */
public class RequestTypeDetailsListener extends ITIMListener
{
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what " +
        "has been deposited with the U.S. Copyright Office.";

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		
		// Remove old page data and forward to the request type details page
        this.sessionWrapper.removeAttribute("id_request_type_details_page");
        // The cached page is removed first, so the JSP builds a new view and does not show the
        // previous request's details.
        super.setForward(ce, "/jsp/todo/request_type_details.jsp");
	}
}
