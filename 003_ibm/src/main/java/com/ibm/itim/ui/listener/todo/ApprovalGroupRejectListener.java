/*
 * Rejects each selected approval with the entered comments and builds the HTML success text; the
 * inherited command flow calls handleApproval once per selected item, then passes the items that
 * succeeded to getSuccessMessage.
 */
package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.ApprovalTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ApprovalGroupRejectListener extends ApprovalGroupListener {

	protected void handleApproval(ApprovalTodo approval, String comments) throws ITIMUIException {
		// Exceptions propagate to the inherited loop, which files recoverable ones as warnings and
		// all others as failures.
		approval.reject(comments);
	}

	protected String getSuccessMessage(HttpServletRequest request, Collection approvals) {
		StringBuffer buffer = new StringBuffer();

		// small groups list each item, larger ones only show the count
		if (approvals.size() <= 10) {
			buffer.append(JspUtils.getSuccess(request, "TODO_GROUP_REJECT"));
			Iterator iter = approvals.iterator();
			while (iter.hasNext()) {
				ApprovalTodo approval = (ApprovalTodo)iter.next();
				// An approval with no owner shows localized placeholder text instead.
				String requestedFor = (approval.requestedFor() == null)?NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS"):approval.requestedFor();
				buffer.append("<br>");
				buffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", approval.getSubject(), requestedFor));
			}
		} else {
			// For example, 12 rejected items give one message carrying "12" rather than 12 lines.
			buffer.append(JspUtils.getSuccess(request, "TODO_GROUP_REJECT_BIG", String.valueOf(approvals.size())));
		}
		return buffer.toString();
	}

}
