/*
 * Toggles whether the password and confirm-password text entries on a form can be edited, in
 * response to a command from the generate-password option. The listener finds the form that holds
 * the event's source and looks up both entries by id on that form. It then reads the option state
 * from the CreatePasswordView kept for the session.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

/**
 * <p>
 * Listener for the "Generate password" option button.
 * </p>
 */
public class CreatePasswordOptionListener extends ITIMListener {
	private static final String copyright = "Northwind Software Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT Northwind Software 2005 The source code for this program is not published or"
			+ " otherwise divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";
	private static final Logger logger = Logger
			.getLogger(CreatePasswordOptionListener.class.getPackage()
					.getName());

	/**
	 * Makes the password fields read-only while the generated password option
	 * is selected and editable otherwise.
	 */
	public void commandPerformed(CommandEvent ce) {

		final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce
				.getTriggerContext());
		// The source must sit inside a WForm, and both entries are looked up on that same form, so
		// they have to belong to the form that holds the option control.
		final WForm parentForm = AWInputComponent
				.findParentWForm((WComponent) ce.getSource());

		final WTextEntry password = (WTextEntry) parentForm
				.findComponentById("PASSWORD");
		final WTextEntry confirmPassword = (WTextEntry) parentForm
				.findComponentById("CONFIRM_PASSWORD");

		final CreatePasswordView view = CreatePasswordView.get(wrapper);

		// Both entries always get the same read-only state, so the confirmation field is never
		// left editable while the main password field is locked.
		if (view.isGeneratePasswordOptionSelected()) {
			password.setReadOnly(true);
			confirmPassword.setReadOnly(true);
		} else {
			password.setReadOnly(false);
			confirmPassword.setReadOnly(false);
		}
	}

}
