/*
 * Handles the Submit command of the access control notebook. It validates the selections,
 * assembles a new access control and passes it the one held by the change view. It then builds a
 * SuccessView and forwards there instead of staying on the notebook. The view's stored access
 * control is not replaced. A recoverable error keeps the user on the notebook with a message in
 * the membership box, while any other UI error forwards to the error page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.security.AccessControlChangeView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This is the default ACI Notebook Submit button listener.
 */
public class DefaultAccessControlNotebookSubmitListener extends
		AccessControlListener {

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(DefaultAccessControlNotebookSubmitListener.class
					.getPackage().getName());

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		Locale locale = ce.getTriggerContext().getLocale();

		AccessControlChangeView view = (AccessControlChangeView) super.sessionWrapper
				.getAttribute(AccessControlChangeView.ID);

		// current access control, updated with the new information below
		AccessControl historicalAccessControl = view.getAccessControl();

		WNotebook notebook = (WNotebook) ce.getSource();

		try {
			// Runs before assembly, so a bad selection throws a recoverable exception and nothing
			// is forwarded.
			super.validateSelections(notebook);

			AccessControl ac = super.assembleAccessControl(view,
					(WComponent) ce.getSource());

			// Update the historical access control with the new data.
			ac.update(historicalAccessControl);

			// forward to the success page
			SuccessView successView = new SuccessView(super.sessionWrapper,
					locale, "SET_SYSTEM_SECURITY",
					"CHANGE_ACCESS_CONTROL");

			HashMap<String, String> otherTasks = new HashMap<String, String>();

			// The key joins the two identifiers given to the SuccessView constructor with a
			// hyphen, so "SET_SYSTEM_SECURITY" and "CHANGE_ACCESS_CONTROL" give
			// "SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL".
			otherTasks.put("SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL",
					"ACI_CHANGE_ANOTHER");
			successView.addOtherTasks(otherTasks);

			successView.setSuccessMessageKey("SUCCESS_ACI_CHANGE");
			// The name comes from the access control the view held before this submit, not from
			// the newly assembled one.
			successView.setSuccessMessageArgs(new String[] { historicalAccessControl
					.getName() });
			// The view is set up here, before its URL is read for the forward.
			successView.set();

			super.setForward(ce, successView.getUrl());

		} catch (ITIMUIRecoverableException re) {
			// show the error in the membership message box
			AWPage p = notebook.getAWPage();
			WMessageBox mb = (WMessageBox) p.findComponentById(view
					.getMembershipMessageboxId());
			// As in the Apply handler, the notebook page changes before the error message is added
			// to the box.
			notebook.setCurrentPageIndex(3);
			super.addMessageInfoForException(re, mb, super.locale);
		} catch (ITIMUIException ille) {
			// forward this exception to the error page
			super.forwardToErrorPage(ce, ille);
		}
	}
}
