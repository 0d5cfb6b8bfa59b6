/*
 * Switches the change-password form between generated and user-specified passwords when a radio
 * button is chosen. The choice is stored on the ChangePasswordView, and both password fields are
 * made read-only while generation is selected.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.ChangePasswordView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WTextEntry;

public class ChangePasswordOptionListener extends ITIMListener {
	private static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "+ //$NON-NLS-1$
	"The source code for this program is not published or otherwise divested "+ //$NON-NLS-1$ 
	"of its trade secrets, irrespective of what has been deposited "+ //$NON-NLS-1$
	"with the U.S. Copyright Office."; //$NON-NLS-1$

	public ChangePasswordOptionListener(ChangePasswordView view) {
		super();
		chpassView = view;
	}

	@SuppressWarnings("nls")
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		WRadioButtonGroup radioGroup = (WRadioButtonGroup)ce.getSource();
		// Index 0 means generate; every other index means specify.
		if (radioGroup.getSelectedIndex() == 0) {
			// 'Generate password'
			chpassView.setGenerating(true);
		} else {
			// 'Specify password'
			chpassView.setGenerating(false);
		}
		// Make the password fields read-only while generating
		WForm form = listenerHelper.findParentWForm(radioGroup);
		// Both entries are looked up by ID in the radio group's enclosing form.
		WTextEntry password = (WTextEntry)form.findComponentById("PASSWORD"); //$NON-NLS-1$
		WTextEntry confirm = (WTextEntry)form.findComponentById("CONFIRM_PASSWORD"); //$NON-NLS-1$
		// The read-only state is read back from the view, so the fields always match the stored
		// flag.
		password.setReadOnly(chpassView.isGenerating());
		confirm.setReadOnly(chpassView.isGenerating());
	}

	private ChangePasswordView chpassView = null;
}
