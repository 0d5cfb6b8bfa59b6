/*
 * Handles every command on the notebook used to create or modify a service type. The integer code
 * given to the constructor selects one branch in safeCommandPerformed: save with or without a
 * confirmation step, cancel, open the attribute editor for a new or selected attribute, remove
 * selected table rows, or react to a change of service provider. Before saving, three checks run
 * in order. Existing service instances block a modify, empty attribute tables or a missing user ID
 * attribute block the save with inline errors, and a comparison of each notebook table against the
 * directory's attributes for the same LDAP class decides whether a confirmation page comes first.
 * The notebook view, service type, session wrapper, locale and forwarding target are used here but
 * not declared, so they come from the base listener.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.impl.SchemaAttributeImpl;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.system.ManageServiceTypeAttributeView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

public class ManageServiceTypeNotebookListener extends
		ManageServiceTypeNotebookBaseListener implements ICommandListener {
	private static final String copyright = "IBM Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT IBM Corp. 2006 The source code for this "
			+ "program is not published or otherwise divested of its trade secrets, "
			+ "irrespective of what has been deposited with the U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(ManageServiceTypeNotebookListener.class.getPackage().getName());

	/**
	 * Command codes passed to the constructor and compared with the inherited action value in
	 * safeCommandPerformed. Each code selects one branch there. The values are not contiguous, and
	 * a code with no branch sets no forward.
	 */
	public static final int OK = 0;
	public static final int APPLY = 1;
	public static final int CANCEL = 2;
	public static final int SERVICE_ATTRIBUTE_ADD = 9;
	public static final int SERVICE_ATTRIBUTE_CHANGE = 10;
	public static final int SERVICE_ATTRIBUTE_REMOVE = 11;
	public static final int ACCOUNT_ATTRIBUTE_ADD = 17;
	public static final int ACCOUNT_ATTRIBUTE_CHANGE = 18;
	public static final int ACCOUNT_ATTRIBUTE_REMOVE = 19;
	public static final int SERVICE_PROVIDER = 20;
	
	/**
	 * Holds the manual-service factory name after that provider has been chosen, and is null
	 * otherwise. A later switch to another provider can then tell that the manual-service
	 * attributes were added and must be taken out again.
	 */
	private String oldServiceProviderFactory = null;
	private String oldAccountUserid = null;

	public ManageServiceTypeNotebookListener(int command) {
		super(command);
	}

	public void safeCommandPerformed() throws ITIMUIException {
		// The base listener's processing runs before any branch below reads the notebook view or
		// the service type.
		super.safeCommandPerformed();

		// Both classes start as the current LDAP classes. A side whose directory attributes
		// already match the tables is set to null, so setupConfirmPage lists an overwrite warning
		// only for the side that differs.
		String confirmationServiceClass = this.getServiceLdapClass();
		String confirmationAccountClass = this.getAccountLdapClass();
		boolean isServiceConformationNeeded = false;
		boolean isAccountConformationNeeded = false;

		if (action == OK) {
			logger.finest("OKing notebook.");
			// The && short-circuits. When checkForServiceInstances has already forwarded to the
			// error page, the attribute lists are not checked. When either call returns true, this
			// branch sets no forward, and the inline errors from isAttributeListEmpty stay on the
			// notebook.
			if (!checkForServiceInstances() && !isAttributeListEmpty()) {
				isServiceConformationNeeded = isServiceConformationNeeded();
				isAccountConformationNeeded = isAccountConformationNeeded();
				
				if (!isServiceConformationNeeded)
					confirmationServiceClass = null;
				if (!isAccountConformationNeeded)
					confirmationAccountClass = null;
					
				// The save happens immediately only when neither side needs confirmation. OK
				// passes false to saveServiceType, APPLY passes true, and setupConfirmPage
				// receives the same flag as isApply, so both paths carry the same mode.
				if ((!isServiceConformationNeeded) && (!isAccountConformationNeeded)) {
							// No confirmation page needed.
							// Save the ServiceType and continue.
							String nextForward = saveServiceType(false);
							setForward(ce, nextForward);
				} else {
					// setup confirmation page
					ConfirmationView confirmView = setupConfirmPage(
							confirmationServiceClass, confirmationAccountClass, 
							notebookView.isModify(), false);
					setForward(ce, confirmView.getUrl());
				}
			}

		} else if (action == APPLY) {
			logger.finest("Applying notebook.");

			// Earlier messages are cleared before APPLY so they do not stay next to the results of
			// this attempt.
			clearMessageBox("message.box[manage.service.type.notebook.view.id]");

			if (!checkForServiceInstances() && !isAttributeListEmpty()) {

				isServiceConformationNeeded = isServiceConformationNeeded();
				isAccountConformationNeeded = isAccountConformationNeeded();
				
				if (!isServiceConformationNeeded)
					confirmationServiceClass = null;
				if (!isAccountConformationNeeded)
					confirmationAccountClass = null;
					
				if ((!isServiceConformationNeeded) && (!isAccountConformationNeeded)) {
					// No confirmation page needed.
					// Save the ServiceType and continue.
					String nextForward = saveServiceType(true);
					setForward(ce, nextForward);

				} else {
					// setup confirmation page
					ConfirmationView confirmView = setupConfirmPage(
							confirmationServiceClass, confirmationAccountClass,
							notebookView.isModify(), true);
					setForward(ce, confirmView.getUrl());
				}
			}

		} else if (action == CANCEL) {
			logger.finest("Canceling notebook.");
			// Leaves the notebook without saving. Any edits held in the notebook view are not
			// written.
			setForward(ce, "/jsp/system/manage_service_type.jsp");
		} else if (action == SERVICE_ATTRIBUTE_ADD) {
			// Adding and changing both forward to the attribute page. Removing stays on the
			// notebook page because no editor is needed.
			addServiceAttribute(this.getServiceLdapClass());
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		} else if (action == SERVICE_ATTRIBUTE_CHANGE) {
			changeServiceAttribute(this.getServiceLdapClass());
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		} else if (action == SERVICE_ATTRIBUTE_REMOVE) {
			removeServiceAttributes();
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");

		} else if (action == ACCOUNT_ATTRIBUTE_ADD) {
			addAccountAttribute(this.getAccountLdapClass());
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		} else if (action == ACCOUNT_ATTRIBUTE_CHANGE) {
			changeAccountAttribute(this.getAccountLdapClass());
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		} else if (action == ACCOUNT_ATTRIBUTE_REMOVE) {
			removeAccountAttributes();
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");

		}else if (action == SERVICE_PROVIDER){
			// The notebook is shown again so the added or removed manual-service attributes appear
			// in the tables.
			handleManualServiceProviderSelection();
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		}
	}

	/**
	 * Handle service provider dynamic selection for manual service.
	 * <UL>
	 * <LI>If manual service is selected, add the required service and account
	 * profile attributes to the service and account table.</LI>
	 * <LI>If another connector is selected after the manual service, remove the
	 * required service and account profile attributes from the service and
	 * account table.</LI>
	 * </UL>
	 * @throws ITIMUIException
	 */
	private void handleManualServiceProviderSelection() throws ITIMUIException {

		// Example: choosing the manual factory adds its required attributes and records it.
		// Choosing another provider next fails the first test, matches the recorded value, removes
		// the attributes and resets the field to null. A third provider after that matches neither
		// test and does nothing.
		if ("com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory".equals(this
				.getServiceProvider())) {
			logger.finest("Adding manual service required attributes to the service and account tab.");
			notebookView.addRequiredManualServiceAttributes();
			this.oldServiceProviderFactory = this.getServiceProvider();
		} else if ("com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory".equals(this.oldServiceProviderFactory)) {
			logger.finest("Removing manual service required attributes to the service and account tab.");
			this.oldServiceProviderFactory = null;
			notebookView.removeRequiredManualServiceAttributes();
		}
	}

	private boolean checkForServiceInstances() throws ITIMUIException {
		// Only a modify can be blocked. A new service type has no service instances, so this
		// returns false.
		if (notebookView.isModify()) {
			int numServiceSize = 0;
			numServiceSize = notebookView.getServiceType().getServices().size();
			logger.finest("Checking to see if service type object "
					+ notebookView.getServiceType()
					+ " should be changed.  The number of service instances for this service type is: "
					+ numServiceSize);

			// Example: with 3 services of this type, the error names the type and "3", the error
			// page becomes the forward, and true tells the caller to skip saving and confirmation.
			if (numServiceSize > 0) {
				// Service instances exist, so the service type cannot be changed.
				logger.finest("Reloading read only notebook for: "
						+ notebookView.getServiceType());
				CustomMessageInfo cmi = new CustomMessageInfo(locale,
						"ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE",
						UIMessageResources.class.getName(), PSUtils.getTmsId(
								"ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE", locale),
						2, 0,
						new Object[] {
								notebookView.getServiceType().getName(locale),
								Integer.toString(numServiceSize) }, false);
				forwardToErrorPage(ce, cmi);
				return true;
			}
		}

		return false;
	}

	private void addServiceAttribute(String serviceSchemaClass)
			throws ITIMUIException {
		logger.finest("Adding attribute for service schema: "
				+ serviceSchemaClass);

		// The notebook's current name and schema class are written into the profile before the
		// attribute view is built from the service type.
		serviceType.getServiceProfile().setName(getServiceTypeName());
		serviceType.getServiceProfile().setCustomClass(serviceSchemaClass);

		// clear previous attribute view
		sessionWrapper
				.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");

			// A new empty SchemaAttributeImpl is passed because this is an add. The 0 here is 1 in
			// the account methods and is the only argument that tells service from account.
			ManageServiceTypeAttributeView attributeView = new ManageServiceTypeAttributeView(
					sessionWrapper, locale, serviceType,
					this.getServiceLdapClass(), new SchemaAttributeImpl(),
					0, false);
			attributeView.set();
	}

	private void addAccountAttribute(String accountSchemaClass)
			throws ITIMUIException {

		logger.finest("Adding attribute for account schema: "
				+ accountSchemaClass);

		// Same steps as addServiceAttribute, but the account class is set on the profile.
		serviceType.getServiceProfile().setName(getServiceTypeName());
		serviceType.getServiceProfile().setAccountClass(accountSchemaClass);

		// clear previous attribute view
		sessionWrapper
				.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");

			// The account LDAP class and the value 1 mark this view as an account attribute edit.
			ManageServiceTypeAttributeView attributeView = new ManageServiceTypeAttributeView(
					sessionWrapper, locale, serviceType,
					this.getAccountLdapClass(), new SchemaAttributeImpl(),
					1, false);
			attributeView.set();
	}

	private void removeServiceAttributes() throws ITIMUIException {
		logger.finest("Removing selected attributes from service schema: "
				+ notebookView.getServiceAttributesTableModel()
						.getSelectedObjects());

		// The component that issued this command and the change button are disabled because the
		// rows they act on are about to be removed.
		sourceComponent.setEnabled(false);
		notebookPage.findComponentById(
				"button.service.attribute.change[manage.service.type.notebook.view.id]")
				.setEnabled(false);

			// Rows leave only the notebook's table model here. The directory is not changed until
			// the service type is saved.
			notebookView.getServiceAttributesTableModel()
					.removeSelectedModelRows();
	}

	private void removeAccountAttributes() throws ITIMUIException {
		logger.finest("Removing selected attributes from account schema: "
				+ notebookView.getAccountAttributesTableModel()
						.getSelectedObjects());

		// Same order as removeServiceAttributes, using the account table and its change button.
		sourceComponent.setEnabled(false);
		// Disable the change push button.
		notebookPage.findComponentById(
				"button.account.attribute.change[manage.service.type.notebook.view.id]")
				.setEnabled(false);
			notebookView.getAccountAttributesTableModel()
					.removeSelectedModelRows();

	}

	private void changeServiceAttribute(String serviceSchemaClass)
			throws ITIMUIException {

		logger.finest("Changing selected attribute for service schema: "
				+ serviceSchemaClass);

		SchemaAttribute changeAttribute;

		// Example: with 2 selected rows, only the first one returned by the collection's iterator
		// is edited. With nothing selected, iterator().next() throws NoSuchElementException, so
		// the change command needs at least one selected row.
		serviceType.getServiceProfile().setCustomClass(serviceSchemaClass);

		// Get the first selected object.
		changeAttribute = (SchemaAttribute) notebookView
				.getServiceAttributesTableModel().getSelectedObjects()
				.iterator().next();
		// Deselect from table.
		notebookView.getServiceAttributesTableModel().clearSelection(tc);

		sessionWrapper
				.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");

			// The selected attribute object is given to the view directly rather than copied.
			ManageServiceTypeAttributeView attributeView = new ManageServiceTypeAttributeView(
					sessionWrapper, locale, serviceType,
					this.getServiceLdapClass(), changeAttribute,
					0, false);
			attributeView.set();
	}

	private void changeAccountAttribute(String accountSchemaClass)
			throws ITIMUIException {
		logger.finest("Changing selected attribute for account schema: "
				+ accountSchemaClass);

		SchemaAttribute changeAttribute;

		// Account counterpart of changeServiceAttribute, with the same one-selection precondition
		// on iterator().next().
		serviceType.getServiceProfile().setAccountClass(accountSchemaClass);

		changeAttribute = (SchemaAttribute) notebookView
				.getAccountAttributesTableModel().getSelectedObjects()
				.iterator().next();

		// deselect from table
		notebookView.getAccountAttributesTableModel().clearSelection(tc);
		// The old attribute view is dropped so the view built below replaces it in the session.
		sessionWrapper
				.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");

			ManageServiceTypeAttributeView attributeView = new ManageServiceTypeAttributeView(
					sessionWrapper, locale, serviceType,
					this.getAccountLdapClass(), changeAttribute,
					1, false);
			attributeView.set();
	}

	/**
	 * Set up the confirmation page listing a warning for each LDAP class that
	 * would be overwritten.
	 * 
	 * @param serviceLDAPClass
	 * @param accountLDAPClass
	 * @param isModify
	 * @param isApply
	 * @return ConfirmationView
	 */
	private ConfirmationView setupConfirmPage(String serviceLDAPClass,
			String accountLDAPClass, boolean isModify, boolean isApply) {
		logger.finest("Setup conformation view");

		// LinkedHashMap keeps OK before CANCEL in iteration order. A plain HashMap would give no
		// fixed order.
		LinkedHashMap buttonMap = new LinkedHashMap();
		// OK carries isApply to the confirmation listener, so a confirmed save follows the same OK
		// or APPLY mode that opened this page.
		ManageServiceTypeNotebookConfirmationListener listner = new ManageServiceTypeNotebookConfirmationListener(
				ManageServiceTypeNotebookConfirmationListener.OK, isApply);
		buttonMap.put("OK", listner);
		// Cancel returns to the notebook with the edits still in place.
		buttonMap.put("CANCEL", new BackListener(
				"/jsp/system/manage_service_type_notebook.jsp"));
		ConfirmationView view = null;

		if (isModify) {
			view = new ConfirmationView(sessionWrapper, locale,
					"MANAGE_SERVICE_TYPES", "MODIFY_SERVICE_TYPES", buttonMap);
		} else {
			view = new ConfirmationView(sessionWrapper, locale,
					"MANAGE_SERVICE_TYPES", "CREATE_SERVICE_TYPES", buttonMap);
		}
		// The page is cleared before warnings are added, so messages from an earlier confirmation
		// do not build up.
		view.clearPage();

		List warningMessageList = new ArrayList();
		// A null or blank class adds no warning. Example: service null and account "myAccount"
		// gives a one-item list with only the account warning.
		if ((serviceLDAPClass != null) && (!serviceLDAPClass.trim().equals(""))) {
			String confirmationMessageService = NLSUtils
					.getLocalizedString(locale,
							"com.ibm.itim.ui.resources.UIConfirmationResources",
							"OVERWRITE_LDAPCLASS_SERVICE", serviceLDAPClass);
			warningMessageList.add(confirmationMessageService);
		}

		if ((accountLDAPClass != null) && (!accountLDAPClass.trim().equals(""))) {
			String confirmationMessageAccount = NLSUtils.getLocalizedString(
					locale,
					"com.ibm.itim.ui.resources.UIConfirmationResources",
					"OVERWRITE_LDAPCLASS_ACCOUNT", accountLDAPClass);
			warningMessageList.add(confirmationMessageAccount);
		}
		// Only the second key depends on modify versus create. Both calls pass the same third key.
		if (isModify){
			view.setListAsMessageArg(warningMessageList, "MODIFY_SERVICE_TYPE",
					"OVERWRITE_LDAPCLASS_SERVICE");
		} else {
			view.setListAsMessageArg(warningMessageList, "CREATE_SERVICE_TYPE",
					"OVERWRITE_LDAPCLASS_SERVICE");
		}
		
		view.set();

		return view;
	}

	/**
	 * Check if LDAP class is in unbinded list
	 * 
	 * @param ldapClassName
	 * @return is class in the directory
	 */
	private boolean isLDAPClassExists(String ldapClassName) {
		// Reports whether the class is in the search's custom LDAP class list, not whether it
		// exists anywhere else. Both sides are lowercased, so "MyClass" matches "myclass". A
		// search failure is logged and returns false, which the callers treat as no confirmation
		// needed.
		logger.finest("Is LDAP class exist in unbinded list");
		try {
			Search search = AbstractITIMManagerFactory.getFactory()
					.getSearchInstance(sessionWrapper.getSession());
			Collection searchResult = search.getCustomLDAPClasses();

			Iterator iter = searchResult.iterator();
			List listLDAPClass = new ArrayList();
			while (iter.hasNext()) {
				listLDAPClass.add(iter.next().toString().toLowerCase());
			}
			if (!listLDAPClass.contains(ldapClassName.toLowerCase())) {
				return false;
			} else {
				return true;
			}
		} catch (ITIMUIException e) {
			logger.fine(e.getMessage());
			return false;
		}

	}

	/**
	 * Compare attributes in form with attribute from directory
	 * 
	 * @param inDirectory
	 * @param inMemory
	 * @return isAttributesEquals
	 */
	private boolean compareAttribute(List inDirectory, List inMemory) {
		logger.finest("Compare Attributes ");
		// Both lists must be non-null. A null list throws NullPointerException here or at the size
		// check below.
		Iterator iterDir = inDirectory.iterator();

		// Lists of different sizes differ without any further check. For example, 4 directory
		// attributes against 5 table rows returns false at once.
		if (inMemory.size() != inDirectory.size()) {
			logger.finest("Attribute count in is different");
			return false;
		}

		while (iterDir.hasNext()) {
			SchemaAttribute schemaAttrDir = (SchemaAttribute) iterDir.next();
			// contains and indexOf match through SchemaAttribute.equals, then isAttributeEquals
			// checks the remaining properties. Example: a matching name whose required flag
			// differs in the table returns false.
			if (!inMemory.contains(schemaAttrDir))
				return false;
			else {
				int index = inMemory.indexOf(schemaAttrDir);
				if (index >= 0) {
					SchemaAttribute schemaAttrMem = (SchemaAttribute) inMemory
							.get(index);
					if (!isAttributeEquals(schemaAttrDir, schemaAttrMem)) {
						return false;
					}
					schemaAttrMem = null;
				}
			}

		}
		return true;
	}

	/**
	 * Determine if two attribute are the same
	 * 
	 * @param attributeA
	 * @param attributeB
	 * @return isEquals
	 */
	private boolean isAttributeEquals(SchemaAttribute attributeA,
			SchemaAttribute attributeB) {
		// Name and syntax are compared ignoring case, single-value and required flags exactly. No
		// other property counts toward equality.
		logger.finest("Is attributes equal");
		if (!attributeA.getName().equalsIgnoreCase(attributeB.getName()))
			return false;
		if (!attributeA.getSyntax().equalsIgnoreCase(attributeB.getSyntax()))
			return false;
		if (attributeA.isSingleValue() != attributeB.isSingleValue())
			return false;
		if (attributeA.isRequired() != attributeB.isRequired())
			return false;
		return true;
	}

	/**
	 * Determine if service form need conformation
	 * 
	 * @return need confirm
	 */
	private boolean isServiceConformationNeeded() {
		logger.finest("Is service form needs conformation");
		try {
			// Returns false, meaning no confirmation, when the class is not in the custom list or
			// a search fails. Returns true only when the service table differs from the class's
			// directory attributes.
			String serviceLdapClass = this.getServiceLdapClass();

			if (!isLDAPClassExists(serviceLdapClass))
				return false;
			Search search = AbstractITIMManagerFactory.getFactory()
					.getSearchInstance(sessionWrapper.getSession());
			Collection serviceAttr = null;
			serviceAttr = search.getLDAPClassAttributes(serviceLdapClass);

			List serviceAttrMem = null;
			List serviceAttrDir = null;
			if (serviceAttr != null) {
				serviceAttrDir = new ArrayList(serviceAttr);
				serviceAttrMem = new ArrayList();
			}
			ItimExtendedTableModel model = this.notebookView
					.getServiceAttributesTableModel();

				// Every table row is copied into a list so compareAttribute can compare the rows
				// with the directory collection.
				for (int i = 0; i < model.getRowCount(); i++) {
					SchemaAttribute attribute = (SchemaAttribute) model.get(i);
					serviceAttrMem.add(attribute);

				}

			if (this.compareAttribute(serviceAttrDir, serviceAttrMem)) {
				return false;
			} else {
				return true;
			}

		} catch (ITIMUIException e) {
			logger.fine(e.getMessage());
			return false;
		}
	}

	/**
	 * Determine if account form need conformation
	 * 
	 * @return need confirm
	 */
	private boolean isAccountConformationNeeded() {
		logger.finest("Is account form needs conformation");
		try {
			// Same steps as isServiceConformationNeeded, using the account class and the account
			// table.
			String accountLdapClass = this.getAccountLdapClass();

			if (!isLDAPClassExists(accountLdapClass))
				return false;
			Search search = AbstractITIMManagerFactory.getFactory()
					.getSearchInstance(sessionWrapper.getSession());
			Collection accountAttr = null;
			accountAttr = search.getLDAPClassAttributes(accountLdapClass);

			List accountAttrMem = null;
			List accountAttrDir = null;
			if (accountAttr != null) {
				accountAttrDir = new ArrayList(accountAttr);
				accountAttrMem = new ArrayList();
			}
			ItimExtendedTableModel model = this.notebookView
					.getAccountAttributesTableModel();

				for (int i = 0; i < model.getRowCount(); i++) {
					SchemaAttribute attribute = (SchemaAttribute) model.get(i);
					accountAttrMem.add(attribute);

				}

			if (this.compareAttribute(accountAttrDir, accountAttrMem)) {
				return false;
			} else {
				return true;
			}

		} catch (ITIMUIException e) {
			logger.fine(e.getMessage());
			return false;
		}
	}
	
	//	Check if attribute list is empty
	private boolean isAttributeListEmpty(){
		logger.finest("Is attribute list empty");
		// All three checks run with no early return, so every problem gets its inline error. The
		// last failing check sets the page index. Example: an empty service table plus a missing
		// user ID attribute ends on page 2.
		boolean isEmpty = false;
		if (notebookView.getServiceAttributesTableModel().isEmpty()){
			addInlineError("message.box.service[manage.service.type.notebook.view.id]",
					"ERROR_MST_SERVICE_ATTRIBUTES_CANNOT_BE_EMPTY");
			notebook.setCurrentPageIndex(1);
			isEmpty = true;
		}
		
		if (notebookView.getAccountAttributesTableModel().isEmpty()){
			addInlineError("message.box.acocunt[manage.service.type.notebook.view.id]",
					"ERROR_MST_ACCOUNT_ATTRIBUTES_CANNOT_BE_EMPTY");
			notebook.setCurrentPageIndex(2);
			isEmpty = true;
		}
		
		// A null user ID attribute counts as a failure even when the account table has rows, and
		// uses the same account message box as the empty-table error.
		SchemaAttribute accountNameAttribute = notebookView.getUserIdAccountAttribute();
		if (accountNameAttribute == null) {
			logger.finest("User ID attribute missing");
			addInlineError("message.box.acocunt[manage.service.type.notebook.view.id]",
			"ERROR_MST_USER_ID_ATTRIBUTE_MUST_BE_SPECIFIED");
			notebook.setCurrentPageIndex(2);
			isEmpty = true;
		}
		
		return isEmpty;
	}
}
