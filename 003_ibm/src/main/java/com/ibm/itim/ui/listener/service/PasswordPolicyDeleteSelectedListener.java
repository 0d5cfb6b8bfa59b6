/*
 * Handles the delete command for the selected password policies. It stores the selected policies
 * in the session under "passwordpolicy", then builds a confirmation page that lists their names
 * with DELETE and CANCEL choices and forwards to it.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class PasswordPolicyDeleteSelectedListener extends FilterCommandListener {
	private static final Logger logger = Logger.getLogger(PasswordPolicyDeleteSelectedListener.class.getPackage().getName());

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		List policyList = getSelectedResultsList(sessionWrapper);
		sessionWrapper.setAttribute("passwordpolicy", policyList);

		String forwardUrl = setupConfirmPage(policyList);
		setForward(ce, forwardUrl);
	}

	/**
	 * Create the list of policy names so that they can be displayed
	 * on the confirm page. Show the confirm page.
	 */
	private String setupConfirmPage(List policyList) {
		List policyNameList = new LinkedList();
		Iterator it = policyList.iterator();
		while (it.hasNext()) {
			PasswordPolicy pp = (PasswordPolicy) it.next();
			policyNameList.add(pp.getName());
		}

		// A LinkedHashMap keeps insertion order, so DELETE is placed ahead of CANCEL among the
		// page's actions.
		LinkedHashMap map = new LinkedHashMap();
		map.put("DELETE", new DeletePasswordPolicyConfirmListener());
		// Cancelling leaves the session attribute set and just returns to the policy filter page.
		map.put("CANCEL", new BackListener("/jsp/service/password_policy_filter.jsp"));
		ConfirmationView view = new ConfirmationView(
			sessionWrapper, locale, "MANAGE_POLICIES", "DELETE_PASSWORD_POLICY",
			map);
		// Each selected policy's name becomes a message argument, taken in the order of the
		// selection list.
		view.setListAsMessageArg(
				policyNameList,
				"DELETE_PASSWORD_POLICY_ITEMS",
				"DELETE_PASSWORD_POLICY_NUMBER");
		view.clearPage();
		view.set();
		return view.getUrl();
	}
}
