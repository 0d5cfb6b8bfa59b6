/*
 * Handles the Apply command of the access control notebook, keeping the user on the notebook. It
 * reads the change view from the session, validates the notebook selections, builds a new access
 * control from the form and stores it back in the view. It then queues a success message naming
 * the new access control. Recoverable errors are shown in the membership message box, and other UI
 * errors go to the error page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.view.security.AccessControlChangeView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * This is the default ACI Notebook Apply button listener.
 */
public class DefaultAccessControlNotebookApplyListener extends
		AccessControlListener {

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(DefaultAccessControlNotebookApplyListener.class
					.getPackage().getName());

	public void commandPerformed(CommandEvent ce) {        
		// The base class handles the event first; sessionWrapper and locale used below are
		// inherited fields.
		super.commandPerformed(ce);

		Locale locale = ce.getTriggerContext().getLocale();

		// The cast assumes the session holds an AccessControlChangeView under this ID.
		AccessControlChangeView view = (AccessControlChangeView) super.sessionWrapper
				.getAttribute(AccessControlChangeView.ID);

		// current access control, updated with the new information below
		AccessControl historicalAccessControl = view.getAccessControl();

		// The event source is expected to be the notebook and is also passed as a WComponent for
		// assembly.
		WNotebook notebook = (WNotebook) ce.getSource();

		try {
			// Validation runs before assembly, so invalid selections throw before the view is
			// changed.
			super.validateSelections(notebook);

			AccessControl ac = super.assembleAccessControl(view,
					(WComponent) ce.getSource());

			WMessageBox successMb = super.getMessageBox(view
					.getSuccessMessageBoxId());
			// Clearing first keeps messages from an earlier Apply from piling up.
			successMb.removeAllMessages();

			//Update the historical access control with the new access control
			//information
			ac.update(historicalAccessControl);

			// The view now holds the new object, so the next Apply reads it as the historical
			// access control.
			view.setAccessControl(ac);
			super.addInformationMessageInfo(locale, "SUCCESS_ACI_CHANGE",
					new Object[] { ac.getName() });
			// Registers this listener as the source of the queued success message.
			view.setMessageProducer(this);
		} catch (ITIMUIRecoverableException re) {
			// show the error in the membership message box
			AWPage p = notebook.getAWPage();
			WMessageBox mb = (WMessageBox) p.findComponentById(view
					.getMembershipMessageboxId());
			// The page is switched before the message is added; the box is found through the whole
			// page, not the current tab.
			notebook.setCurrentPageIndex(3);
			// This uses the inherited locale rather than the trigger locale read above.
			super.addMessageInfoForException(re, mb, super.locale);
		} catch (ITIMUIException ille) {
			// forward this exception to the error page
			super.forwardToErrorPage(ce, ille);
		}
	}
}
