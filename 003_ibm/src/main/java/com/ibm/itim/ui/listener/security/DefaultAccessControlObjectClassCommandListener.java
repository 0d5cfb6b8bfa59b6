/*
 * Reacts to a new selection in the object class combo box when an access control is being created.
 * It unwraps the ObjectClass from the selected option and fetches the create view from the
 * session. The base class's updateAccessControlForm then receives the class, the combo box and
 * that view. An ITIMUIException from any of these steps forwards the request to the error page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.security.AccessControlCreateView;
import com.ibm.itim.ui.viewmodel.security.ObjectClassOption;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WComboBox;

import java.util.logging.Logger;

/**
 * Updates the access control form when another object class is selected.
 */
public class DefaultAccessControlObjectClassCommandListener extends
		AccessControlListener {

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(DefaultAccessControlObjectClassCommandListener.class
					.getPackage().getName());

	private static final String CLASSNAME = DefaultAccessControlObjectClassCommandListener.class
			.getName();

	/**
	 * Updates the access control form for the selected object class.
	 * 
	 * @param ce
	 *            the CommandEvent event
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		try {
			// The event source must be the object class combo box, and its selected entry must be
			// an ObjectClassOption.
			WComboBox classesComboBox = (WComboBox) ce.getSource();
			ObjectClassOption objectClassOption = (ObjectClassOption) classesComboBox
					.getSelectedObject();
			ObjectClass objectClass = objectClassOption.getObjectClass();
			// This reads the create view, not the change view used by the notebook listeners.
			AccessControlCreateView bean = (AccessControlCreateView) super.sessionWrapper
					.getAttribute(AccessControlCreateView.ID);
			// The combo box is passed as the component from which the form is updated.
			super.updateAccessControlForm(objectClass, (WComponent) ce
					.getSource(), bean);
		} catch (ITIMUIException ille) {
			// forward this exception to the error page
			super.forwardToErrorPage(ce, ille);
		}
	}

}
