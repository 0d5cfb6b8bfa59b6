package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.view.system.ManageServiceTypeClassFilterView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * The ManageServiceTypeNotebookSearchListener is used to handle the LDAPClass
 * Or superior class search button click event from service type Notebook.
 * 
 */
public class ManageServiceTypeNotebookSearchListener extends
		ManageServiceTypeNotebookBaseListener implements ICommandListener {

	private static final String copyright = Copyright.notice;

	private static Logger logger = Logger.getLogger(ManageServiceTypeNotebookSearchListener.class
			.getPackage().getName());

	// the ldap class search button clicked. 
	public static final int SERVICE_LDAPCLASS_SEARCH = 0;

	/**
	 * Values 0 to 4 serve the service tab and 6 to 9 the account tab; 5 is unused, so action
	 * values must stay distinct from each other.
	 */
	public static final int SERVICE_SUPERCLASS_SEARCH= 1;

	/**
	 * Service Custom Include ldap clas table OK button event
	 */
	public static final int SERVICE_LDAPCLASS_SEARCH_OK = 2;

	/**
	 * Service Include super class table OK button event
	 */
	public static final int SERVICE_SUPERCLASS_SEARCH_OK = 3;

	// the search filter cancel click
	public static final int SERVICE_AND_ACCOUNT_SEARCH_CANCEL = 4;

	// account tab ldap class search button click
	public static final int ACCOUNT_LDAPCLASS_SEARCH = 6;

	public static final int ACCOUNT_SUPERCLASS_SEARCH = 7;

	/**
	 * Account Custom Include ldap clas table OK button event
	 */
	public static final int ACCOUNT_LDAPCLASS_SEARCH_OK = 8;

	/**
	 * Account Include super class table OK button event
	 */
	public static final int ACCOUNT_SUPERCLASS_SEARCH_OK = 9;

	/**
	 * Constructs a ManageServiceTypeNotebookSearchListener with the given
	 * action.
	 * 
	 * @param action
	 */
	public ManageServiceTypeNotebookSearchListener(int action) {
		super(action);
	}

	/**
	 * Handles the search, search OK and search cancel events.
	 * 
	 * @throws ITIMUIException
	 */
	public void safeCommandPerformed() throws ITIMUIException {
		// The base class runs first and sets up the session wrapper, notebook view and service
		// type used by every branch below.
		super.safeCommandPerformed();
		// Search actions open the filter page with a new listener whose action is the matching OK
		// action, so the same class handles both the click and the later confirmation.
		if (SERVICE_LDAPCLASS_SEARCH == action) {
			// Clear the out of date filter page.
			clearSearchFilterPage();
			// Load service custom class filter view. 
			loadSearchFilter(
					new ManageServiceTypeNotebookSearchListener(
							SERVICE_LDAPCLASS_SEARCH_OK), false);
		} else if (SERVICE_SUPERCLASS_SEARCH == action) {
			// Clear the out of date filter page.
			clearSearchFilterPage();
			// Load service super class filter view. 
			// Filter view is shown for searching object class list. 
			loadSearchFilter(
					new ManageServiceTypeNotebookSearchListener(
							SERVICE_SUPERCLASS_SEARCH_OK), true);

		} else if (SERVICE_LDAPCLASS_SEARCH_OK == action) {
			// Get the SearchLDAPClass View from the session wrapper.
			FilterResultsPageView searchView = ManageServiceTypeClassFilterView.get(sessionWrapper);
			// Get the selected object list.
			Collection selectedObjectList = searchView.getResultsView()
					.getTableModel().getSelectedObjects();

			// Only the first selected row is used; an empty selection makes next() throw
			// NoSuchElementException, so the filter page must not allow OK without a selection.
			String customClass = selectedObjectList.iterator().next().toString();

			// Set the LDAPClass of current present service type into Sessionwrapper.
			setServiceLdapClass(customClass);
			// Set custom class to service profile also.
			serviceType.getServiceProfile().setCustomClass(customClass);
			// Clear the service attribute table model.
			// Load attributes for the custom class.
			notebookView.clearServiceAttributeTableModel();
			// The table is cleared first so attributes of the previous custom class do not stay
			// mixed with those loaded for the new one.
			notebookView.loadAttributes(true);			
			
			// Add the Required service name attribute in the service table model.
			notebookView.addRequiredServiceNameAttribute();			
			// Set the superior of the service schema class to Session wrapper.
			setServiceLdapSuperClass(serviceType.getServiceSchemaClass().getSuperior());
			// Clear search filter view page. 
			clearSearchFilterPage();
			// Redirect to Service notebook UI.
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
			
		} else if (SERVICE_SUPERCLASS_SEARCH_OK == action) {
			// Get the class filter view from the session wrapper.
			FilterResultsPageView searchView = ManageServiceTypeClassFilterView.get(sessionWrapper);
			
			Collection selectedObjectList = searchView.getResultsView().getTableModel()
					.getSelectedObjects();
			// As with the custom class, only the first selected row counts and an empty selection
			// throws.
			String superior = selectedObjectList.iterator().next().toString();
			// Save the superior into the SessionWrapper.
			setServiceLdapSuperClass(superior);
			// load the service custom class system attributes under its super class.
			notebookView.loadSuperAttributes(true, superior,
					"message.box.service[manage.service.type.notebook.view.id]");
			// Add the Required service name attribute in the service table model.
			notebookView.addRequiredServiceNameAttribute();
			// Forward to service notebook UI.
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (SERVICE_AND_ACCOUNT_SEARCH_CANCEL == action) {
			// Forward to service notebook UI.
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (ACCOUNT_LDAPCLASS_SEARCH == action) {
			// Clear the out of date filter page.
			clearSearchFilterPage();
			// Load account custom class filter view. 
			loadSearchFilter(
					new ManageServiceTypeNotebookSearchListener(
							ACCOUNT_LDAPCLASS_SEARCH_OK), false);
		} else if (ACCOUNT_SUPERCLASS_SEARCH == action) {
			// Clear the out of date filter page.
			clearSearchFilterPage();
			// Load account super class filter view. 
			// Filter view is shown for searching object class list. 
			loadSearchFilter(
					new ManageServiceTypeNotebookSearchListener(
							ACCOUNT_SUPERCLASS_SEARCH_OK), true);
		} else if (ACCOUNT_LDAPCLASS_SEARCH_OK == action) {
			// Get the SearchLDAPClass View from the session wrapper.
			FilterResultsPageView searchView = ManageServiceTypeClassFilterView.get(sessionWrapper);
			// Get the selected object list.
			Collection selectedObjectList = searchView.getResultsView()
					.getTableModel().getSelectedObjects();

			// Only the first selected row is used; an empty selection throws
			// NoSuchElementException.
			String customClass = selectedObjectList.iterator().next().toString();

			// Set the account LDAPClass of current present service type into Sessionwrapper.
			setAccountLdapClass(customClass);
			// Set account class to service profile also.
			serviceType.getServiceProfile().setAccountClass(customClass);
			// Clear the account attributes table model and reload the account attributes. 
			notebookView.getAccountAttributesTableModel().clear();
			// Passing false reloads the account attributes rather than the service ones.
			notebookView.loadAttributes(false);
			// Add the required account attributes. 
			notebookView.addRequiredAccountAttribute();
			// Set the superior of the account schema class to Session wrapper.
			setAccountLdapSuperClass(serviceType.getAccountSchemaClass()
					.getSuperior());
			// Forward to service notebook UI.
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (ACCOUNT_SUPERCLASS_SEARCH_OK == action) {
			// Get the class filter view from the session wrapper.
			FilterResultsPageView searchView = ManageServiceTypeClassFilterView.get(sessionWrapper);
			// Get the selected object list.
			Collection selectedObjectList = searchView.getResultsView().getTableModel()
					.getSelectedObjects();
			// Only the first selected row is used; an empty selection throws.
			String superior = selectedObjectList.iterator().next().toString();
			// Save the superior into the SessionWrapper.
			setAccountLdapSuperClass(superior);
			// load the account custom class system attributes under its super class. 
			notebookView.loadSuperAttributes(
					false,
					superior,
					"message.box.acocunt[manage.service.type.notebook.view.id]");
			// Required account attributes are added after the superclass attributes are loaded.
			notebookView.addRequiredAccountAttribute();		
			// Forward to service notebook UI.
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		}
	}

	/**
	 * Load the search filter view with different action.
	 * <p/>
	 * If isSuperClass is true, the superior ObjectClass list is shown.
	 * 
	 * @param okListener
	 * @param isSuperClass
	 * @throws ITIMUIException
	 */
	private void loadSearchFilter(ICommandListener okListener, boolean isSuperClass)
			throws ITIMUIException {
		// Every filter page shares one cancel listener, which simply returns to the notebook for
		// both tabs.
		ICommandListener cancelListener = new ManageServiceTypeNotebookSearchListener(
				SERVICE_AND_ACCOUNT_SEARCH_CANCEL);
		// The isSuperClass parameter will be passed to Search view's filer parameter. 
		// To indicate the search filter searched object is superClass. 
		ManageServiceTypeClassFilterView searchView = new ManageServiceTypeClassFilterView(
				sessionWrapper, locale, isSuperClass);
		// The listeners must be set before set() so the stored view already carries its OK and
		// cancel commands.
		searchView.setOkCommandInfos(okListener, cancelListener);
		searchView.set();
		setForward(ce, searchView.getUrl());
	}

	/**
	 * Clears the saved search filter page context.
	 */
	protected void clearSearchFilterPage() {
		// Removing the stored results page makes the next search build a fresh page instead of
		// showing stale results.
		sessionWrapper
				.removeAttribute("pagename.ldapclasses.search.results[manage.service.type.object.class.filter.id]");
	}

}
