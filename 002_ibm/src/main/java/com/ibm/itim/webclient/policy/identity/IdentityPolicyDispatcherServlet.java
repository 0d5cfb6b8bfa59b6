package com.ibm.itim.webclient.policy.identity;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The identity policy dispatcher (id_policy_dispatcher, included by id_policy_main): hands the
 * request on by its request type, adding, editing and saving to the policy page (id_policy_edit),
 * all else to the policy list (id_policy_list). A change or delete with no policy chosen goes back
 * to the list with a message.
 */
public class IdentityPolicyDispatcherServlet extends IdentityPolicyMainServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String requestType = req.getParameter(REQUEST_TYPE);
		// A missing or empty request type means the list.
		if (isNullOrEmpty(requestType))
			requestType = stringValueOf(REQUEST_LIST);
		// Edit and delete need a policy chosen in the list; add and save do not.
		boolean onChosen = requestType.equals(stringValueOf(REQUEST_EDIT)) || requestType.equals(stringValueOf(REQUEST_DELETE));
		if (onChosen && isNullOrEmpty((String) IdentityPolicyDataCollector.parsePolicyList(req).get(SELECTED_POLICY))) {
			req.setAttribute(MESSAGE, getErrorMessage(req, "com.ibm.itim.webclient.NO_ENTRIES_SELECTED"));
			sendTo(req, res, ID_POLICY_LIST);
		} else if (requestType.equals(stringValueOf(REQUEST_ADD)) || requestType.equals(stringValueOf(REQUEST_EDIT))
				|| requestType.equals(stringValueOf(REQUEST_SAVE))) {
			sendTo(req, res, ID_POLICY_EDIT);
		} else {
			sendTo(req, res, ID_POLICY_LIST);
		}
	}
}
