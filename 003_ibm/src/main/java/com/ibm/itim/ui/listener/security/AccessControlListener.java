package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.Permissions;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.security.AccessControlChangeView;
import com.ibm.itim.ui.view.security.AccessControlCreateView;
import com.ibm.itim.ui.viewmodel.security.ACIMembershipTableModel;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.itim.ui.viewmodel.security.PermissionOptionsListModel;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardComponent;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common logic for the access control create wizard and change notebook.
 */
public abstract class AccessControlListener extends ITIMListener
{
	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
			"The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what " + 
			"has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(AccessControlListener.class.getPackage().getName());
	protected static final String ACCESS_CONTROL_LIST = "list.accesscontrol";

	/**
	 * Default constructor
	 */
	public AccessControlListener()
	{
		super();
	}

	/**
	 * Constructor
	 * @param modelFactory
	 *            the ITIM manager factory.
	 */
	public AccessControlListener(AbstractITIMManagerFactory modelFactory)
	{
		super(modelFactory);
	}

	/**
	 * Re-assemble the access control object from the notebook contents.
	 * @param view
	 *            the change view holding the table models
	 * @param source
	 *            the notebook
	 * @return the assembled access control
	 * @throws ITIMUIException
	 */
	public AccessControl assembleAccessControl(AccessControlChangeView view, WComponent source) throws ITIMUIException
	{
		// The notebook source is cast directly, so this method only works when called from the
		// change notebook; a wizard source would fail with a ClassCastException.
		WNotebook notebook = (WNotebook) source;
		String aciName;
		List principals, groups;

		/*
		 * Set ACI name.
		 */
		// TODO how do we get rid of this icky cast?
		WTextArea nameTextEntry = (WTextArea)notebook.getInputComponent("name.text.name");
		aciName = nameTextEntry.getText();
		// Normalize CRLF line endings from the text area to plain newlines.
		if(aciName.indexOf("\r\n") != -1){
			// Only CRLF pairs are rewritten; a lone carriage return is kept as typed.
			aciName = aciName.replaceAll("\r\n", "\n");
		}

		/*
		 * Set object class and permissions.
		 */
		ObjectClass objectClass = view.getAccessControl().getObjectClass();

		DetailedPermissionsTableModel permissionsTableModel = view.getPermissionsTableModel();
		Collection detailedPermissions = permissionsTableModel.getPermissions();
		OperationsTableModel operationsTableModel = view.getOperationsTableModel();
		Collection operationPermissions = operationsTableModel.getOperations();
		// Operation permissions are passed first and detailed attribute permissions second,
		// matching the constructor's parameter order.
		Permissions permissions = new Permissions(operationPermissions, detailedPermissions);

		/*
		 * Set the principals based on the checkboxes (all, self, etc.)
		 */
		principals = new ArrayList();
		// Principal names are added in this fixed order, and only for checkboxes that are both
		// visible and checked.
		addSelectedPrincipalsToArray(principals, notebook, "all");
		addSelectedPrincipalsToArray(principals, notebook, "self");
		addSelectedPrincipalsToArray(principals, notebook, "supervisor");
		addSelectedPrincipalsToArray(principals, notebook, "serviceowner");

		/*
		 * Set the list of groups if the group checkbox is selected.
		 */
		groups = new ArrayList();
		ACIMembershipTableModel membershipTableModel = (ACIMembershipTableModel)view.getMembershipTableModel();
		WCheckBox groupsCheckBox = (WCheckBox)notebook.getInputComponent(view.getGroupsCheckboxName());
		// An unchecked Groups box also clears the membership table, so the view no longer holds
		// group rows after assembly.
		if(!groupsCheckBox.isChecked()){
			// If the group checkbox is not checked, remove all members.
			membershipTableModel.removeAllMembers();
		} 
		else{
			// Extract the groups from the membership table
			Vector groupRows = membershipTableModel.getDataVector();
			Iterator membershipRowIterator = groupRows.iterator();
			while (membershipRowIterator.hasNext()) {
				Vector membershipRowEntries = (Vector)membershipRowIterator.next();
				// The log names "commandPerformed" as the source method even though the call comes
				// from assembleAccessControl.
				LOGGER.logp(Level.FINEST, getClass().getName(), "commandPerformed", "Membership:", membershipRowEntries);
				// Each membership row is expected to hold the Group object in column 0; any other
				// type there fails the cast.
				Group group = (Group)membershipRowEntries.get(0);
				groups.add(group);
			}
		}
		return modelFactory.createAccessControl(aciName, objectClass, permissions, principals, groups, sessionWrapper.getSession());
	}

	/**
	 * Rebuild the form based on the object class
	 * @param objectClass
	 *            the selected object class
	 * @param source
	 *            component inside the wizard step form
	 * @param view
	 *            the create view holding the table models
	 * @throws ITIMUIException
	 */
	public void updateAccessControlForm(ObjectClass objectClass, WComponent source, AccessControlCreateView view) throws ITIMUIException
	{
		WForm stepForm = AWInputComponent.findParentWForm(source);
		// The form's parent must be a WWizardComponent, so the source must sit inside a wizard
		// step form.
		WWizardComponent parent = (WWizardComponent)stepForm.getParent();
		WWizard form = parent.getWizard();
		AccessControl accessControl;

		/*
		 * Create the Access Control based on this object class.
		 */
		accessControl = modelFactory.createAccessControl(objectClass, sessionWrapper.getSession());

		/*
		 * Rebuild the operations table model. This
		 * triggers the operations table to be revamped.
		 */
		OperationsTableModel operationsTableModel = view.getOperationsTableModel();
		// Contents are cleared before being refilled, so operations from a previously chosen
		// object class do not remain.
		operationsTableModel.clearContents();
		operationsTableModel.setOperations(accessControl);
		// Firing the change event is what makes the operations table redraw with the new rows.
		operationsTableModel.fireTableDataChanged();

		/*
		 * Rebuild the "operations" combo box model.
		 */
		PermissionOptionsListModel permissionListModel = view.getOperationComboBoxListModel();
		// The selection is reset to index 3 on each object class change, so an earlier choice is
		// not carried over.
		permissionListModel.setSelectionInterval(3, 3, null);

		/*
		 * Rebuild the principals based on the protection category map.
		 */
		Map principalMap = accessControl.getObjectClass().getProtectionCategory().getPrincipalMap(locale);

		// Each checkbox is shown only if the protection category's principal map contains its key,
		// and it takes its label from that map.
		updatePrincipalCheckbox(form, "all", principalMap);
		updatePrincipalCheckbox(form, "self", principalMap);
		updatePrincipalCheckbox(form, "supervisor", principalMap);
		updatePrincipalCheckbox(form, "serviceowner", principalMap);
		updateGroupsPrincipal(form, "name.checkbox.groups");

		/*
		 * Update the wizard coach text based on the object class and the available principals.
		 */
		WWizardStep wizardStep = form.getStepAt(3);
		// Auxiliary classes take precedence, so their text is used even when the map also contains
		// "serviceowner".
		if (accessControl.getObjectClass().isAuxiliaryClass()) {
			wizardStep.setDescription(NLSUtils.getInstruction(view.getLocale(), "ACI_NOTEBOOK_MEMBERSHIP"));
		} 
		else if (principalMap.containsKey("serviceowner")) {
			wizardStep.setDescription(NLSUtils.getLocalizedString(view.getLocale(), UIInstructionResources.class.getName(),
					"ACI_NOTEBOOK_MEMBERSHIP_PRINCIPALS", objectClass.getName()));
		} 
		else {
			wizardStep.setDescription(NLSUtils.getInstruction(view.getLocale(), "ACI_NOTEBOOK_MEMBERSHIP_PEOPLE_PRINCIPALS"));
		}

		/*
		 * Rebuild the permissions table model. This
		 * triggers the permissions table to be revamped.
		 */
		DetailedPermissionsTableModel permissionsTableModel = view.getPermissionsTableModel();
		// The permissions table is rebuilt with the same clear, set and fire sequence as the
		// operations table.
		permissionsTableModel.clearContents();
		permissionsTableModel.setPermissions(accessControl);
		permissionsTableModel.fireTableDataChanged();

		/*
		 * Rebuild the "permissions" combo box models.
		 */
		PermissionOptionsListModel readListModel = view.getReadComboBoxListModel();
		// The read and write combo models are reset to index 3, in the same way as the operations
		// combo.
		readListModel.setSelectionInterval(3, 3, null);
		PermissionOptionsListModel writeListModel = view.getWriteComboBoxListModel();
		writeListModel.setSelectionInterval(3, 3, null);

		return;
	}

	/**
	 * "self" starts checked and the other principals start unchecked and enabled; visibility then
	 * depends only on the principal map.
	 */
	private void updatePrincipalCheckbox(WWizard form, String name, Map principals){
		WCheckBox checkbox = (WCheckBox)form.getInputComponent(name);

		if ("self".equals(name)) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
			checkbox.setEnabled(true);
		}
		if (principals.containsKey(name)) {
			checkbox.setText((String)principals.get(name));
			checkbox.setVisible(true);
		} else {
			checkbox.setVisible(false);
		}
	}

	/**
	 * Reset the Groups checkbox and disable the membership table and its buttons.
	 */
	public void updateGroupsPrincipal(WWizard form, String name)
	{
		/*
		 * Make the Groups checkbox selectable.
		 */
		WCheckBox checkbox = (WCheckBox)form.getInputComponent(name);
		checkbox.setChecked(false);
		checkbox.setEnabled(true);

		/*
		 * Now disable the rest of the Groups page contents (table, buttons, etc.)
		 */
		WTable table = (WTable)form.findComponentById("table_membership");
		WButton addButton = (WButton)form.findComponentById("button.add.member");
		WButton removeButton = (WButton)form.findComponentById("button.remove.member");
		table.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}

	/**
	 * Make sure that there is at least one principal selected.
	 * @throws ITIMUIRecoverableException
	 *             if none selected
	 */
	protected void validateSelections(WContainer container) throws ITIMUIRecoverableException
	{
		WCheckBox allCheckbox = getCheckbox(container, "all");
		WCheckBox supervisorCheckbox = getCheckbox(container, "supervisor");
		WCheckBox serviceownerCheckbox = getCheckbox(container, "serviceowner");
		WCheckBox selfCheckbox = getCheckbox(container, "self");
		WCheckBox groupsCheckbox = getCheckbox(container, "name.checkbox.groups");

		// At least one of the five principal boxes, including Groups, must be checked, or a
		// recoverable error is raised.
		if (!allCheckbox.isChecked() && !selfCheckbox.isChecked() && !supervisorCheckbox.isChecked() && !serviceownerCheckbox.isChecked() &&
			!groupsCheckbox.isChecked()) {
			String insert = NLSUtils.getText(locale, "PRINCIPAL_SELECTION");

			// The same localized insert fills both message arguments.
			throw new ITIMUIRecoverableException("ERROR_NO_SELECTION", new Object[] { insert, insert });
		}

		return;
	}

	/**
	 * Get a reference to the checkbox using the correct form.
	 * @param container
	 *            notebook or wizard form
	 * @param name
	 *            identifying the checkbox
	 * @return reference
	 */
	protected WCheckBox getCheckbox(WContainer container, String name)
	{
		WCheckBox checkBox = null;

		// For any container other than a notebook or a wizard, this returns null.
		if (container instanceof WNotebook) {
			WNotebook notebook = (WNotebook)container;
			checkBox = (WCheckBox)notebook.getInputComponent(name);
		} else if (container instanceof WWizard) {
			WWizard wizard = (WWizard)container;
			checkBox = (WCheckBox)wizard.getInputComponent(name);
		}
		return checkBox;
	}

	/**
	 * Add the selected checkboxes to the list of principals.
	 * @param principals
	 *            the list to add to
	 * @param form
	 *            notebook or wizard form
	 * @param name
	 *            of the checkbox
	 */
	protected void addSelectedPrincipalsToArray(List principals, WContainer form, String name)
	{
		WCheckBox checkBox = getCheckbox(form, name);
		// The null check lets the caller pass names with no matching checkbox without failing.
		if (checkBox != null && checkBox.isVisible() && checkBox.isChecked()) {
			// The checkbox's component name is stored, not its label text.
			principals.add(checkBox.getName());
		}

	}
}
