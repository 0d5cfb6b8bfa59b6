package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.security.AccessControlCreateView;
import com.ibm.itim.ui.viewmodel.security.ObjectClassOption;
import com.ibm.itim.ui.viewmodel.security.ObjectClassOptionVector;
import com.ibm.itim.ui.viewmodel.security.ProtectionCategoryOption;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This listener performs the group population with object classes when adding a
 * new access control definition. The listener is triggered by the change in
 * state of the category combo box.
 */
public class DefaultAccessControlProtectionCategoryCommandListener extends
		AccessControlListener {

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(DefaultAccessControlProtectionCategoryCommandListener.class
					.getPackage().getName());

	private static final String CLASSNAME = DefaultAccessControlProtectionCategoryCommandListener.class
			.getName();

	/**
	 * Fills the object classes of the selected category and updates the form.
	 * 
	 * @param ce
	 *            the CommandEvent triggered by the category combo box
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		try {

			performCommand(ce);
		} catch (ITIMUIException ille) {
			// forward this exception to the error page
			super.forwardToErrorPage(ce, ille);
		}

	}

	/**
	 * Performs the meat of this command.
	 * 
	 * @param ce
	 *            the CommandEvent
	 * @throws ITIMUIException
	 *             if the access control form cannot be updated
	 */
	private void performCommand(CommandEvent ce) throws ITIMUIException {
		String methodName = "performCommand";
		AccessControlCreateView bean = (AccessControlCreateView) super.sessionWrapper
				.getAttribute(AccessControlCreateView.ID);
		Locale locale = ce.getTriggerContext().getLocale();

		WComboBox categoryComboBox = (WComboBox) ce.getSource();

		WForm form = AWInputComponent.findParentWForm(categoryComboBox);

		LOGGER.logp(Level.FINEST, CLASSNAME, methodName,
				"Retrieving selected index:");
		int selectedIndex = categoryComboBox.getSelectedIndex();
		LOGGER.logp(Level.FINEST, CLASSNAME, methodName, "Selected Index:",
				Integer.toString(selectedIndex));
		DefaultExtendedListModel classesListModel = bean
				.getObjectClassListModel();
		// Clears the shared list model first, so classes from the previous category never stay in
		// the list.
		classesListModel.clear();

		ProtectionCategoryOption protectionCategoryOption = (ProtectionCategoryOption) categoryComboBox
				.getSelectedObject();
		ProtectionCategory protectionCategory = protectionCategoryOption
				.getProtectionCategory();
		ObjectClassOptionVector classes = new ObjectClassOptionVector();
		// Builds the class list for the chosen category, sorted for this locale, with the root
		// included.
		classes.addAndSortWithRoot(protectionCategory, locale);

		Iterator classIterator = classes.iterator();
		while (classIterator.hasNext()) {
			Object classEntry = classIterator.next();
			classesListModel.addElement(classEntry);
		}
		WComboBox classesComboBox = (WComboBox) form
				.getInputComponent("name.combo.objclass");

		if (classes.size() != 0) {
			// Selects the first class only when there is one; an empty list keeps no selection.
			classesComboBox.setSelectedIndex(0, ce.getTriggerContext());
		}

		// the object class combo box is only shown when there is a choice
		if ((classes.size() == 0) || (classes.size() == 1)) {
			// This flag is only set to false here; the else branch shows the combo box but leaves
			// the bean flag unchanged.
			bean.setIsObjectClassVisible(false);
			classesComboBox.setVisible(false);
		} else {
			classesComboBox.setVisible(true);
		}

		// update the select object class access control items
		ObjectClassOption objectClassOption = (ObjectClassOption) classesComboBox
				.getSelectedObject();
		ObjectClass objectClass = objectClassOption.getObjectClass();

		// Passes the category combo box as the component for the form update, since the event came
		// from it.
		super.updateAccessControlForm(objectClass, categoryComboBox, bean);
	}
}
