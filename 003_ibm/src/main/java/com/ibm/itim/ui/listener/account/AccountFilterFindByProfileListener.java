/*
 * Handles a Find command on the profile-based account filter. getSearchParameters reads the search
 * text, the criterion radio index and a profile name: either the one fixed at construction or one
 * derived from the service type picked in a combo box. performSearch runs the account search by
 * user ID or by owner for that profile name. doAfterSearch hands the accounts, owners and services
 * to the results table's link listeners and caches each account's owner and service. getTableRow
 * reads that cache before asking the account, and doAfterPopulate empties it.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.account.AbstractAccountFilterView;
import com.ibm.itim.ui.view.account.AccountFilterByProfileView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Listener for the Find button on the Account Filter View. It extends
 * AbstractFilterFindListener and searches accounts by account profile.
 */
public class AccountFilterFindByProfileListener extends
        AbstractFilterFindListener {

	/**
	 * The logger is named after the package of a class in this same package, so it gets this
	 * package's name. That class is loaded by name once and cached in serviceListenerClass.
	 */
	private static Logger logger = Logger.getLogger((AccountFilterFindByProfileListener.serviceListenerClass == null ? (AccountFilterFindByProfileListener.serviceListenerClass = loadClass("com.ibm.itim.ui.listener.account.AccountFilterFindByServiceListener")) : AccountFilterFindByProfileListener.serviceListenerClass).getPackage().getName());
	/**
	 * This stays false when only a profile name was given, so commandPerformed must look the view
	 * up from the session on the first command.
	 */
	private boolean _initialized;
    /**
     * A null value makes each search derive the profile name from the selected service type.
     */
    private String _profileName;
    /**
     * Maps each Account to its owner. It is filled in doAfterSearch and emptied in
     * doAfterPopulate, so it only helps getTableRow calls made between those two.
     */
    protected Map _ownerMap = new HashMap();
    /**
     * Maps each Account to its Service with the same fill and clear cycle as _ownerMap.
     */
    protected Map _serviceMap = new HashMap();
    static Class serviceListenerClass;

    /**
     * Used when the view is not yet available.
     */
    public AccountFilterFindByProfileListener(String profileName) {
        // Set the view to null for now. The view is still constructing.
        // We will get the view when commandPerformed is called.
        super();
        _profileName = profileName;
    }

    /**
     * @param view
     */
    public AccountFilterFindByProfileListener(AccountFilterByProfileView view, String profileName) {
        // The view is known here, so commandPerformed does no session lookup.
        super(view);
        _profileName = profileName;
        _initialized = true;
    }
    
    public String getProfile() {
    	return _profileName;
    }

    public void commandPerformed(CommandEvent ce) {

        // The lookup runs once and uses the session wrapper of the first command's trigger
        // context. Every later command reuses that _view.
        if (!_initialized) {
            SessionWrapper wrapper = SessionWrapperUtils
                    .getSessionWrapper(ce.getTriggerContext());
            _view = (AbstractAccountFilterView)AccountFilterByProfileView.get(wrapper);
            _initialized = true;
        }

        super.commandPerformed(ce);
    }

    /**
     * Get search parameters to be used in calls to performSearch
     * 
     * @return array containing the search variables: <BR>
     *              [0] = search string (a wildcard filter) <BR>
     *              [1] = Integer denoting the search criteria<BR> 
     *              [2] = profile name
     */
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
        // Get search data   
        WForm form = AWInputComponent.findParentWForm(eventSource);
        // These component ids must match the ids used by the filter view's form.
        WTextEntry accountInfo = (WTextEntry) form.findComponentById("id.textentry.account.info");
        WRadioButtonGroup accountCriteria = (WRadioButtonGroup) form.getInputComponent("id.radiogroup.account.criteria");
        WComboBox serviceTypeList = (WComboBox) form.findComponentById("id_combobox_service_types");
        
        // Surrounding blanks are removed, and an empty or all-blank entry such as "   " becomes
        // "*".
        String searchStr = accountInfo.getText().trim();
        if (searchStr.length() == 0) {
        	searchStr = "*"; // match everything
        }
        // The radio index is 0 for user ID and 1 for owner, as performSearch expects.
        Integer searchCriteria = new Integer(accountCriteria.getSelectedIndex());
        String profileName = _profileName;
        // The combo box is read only when no profile name was fixed at construction.
        if(profileName == null) {
            String serviceTypeLabel = "";
            Object selectedServiceTypeValue = null;
            IExtendedListModel extComboboxModel = serviceTypeList.getModel();            
            // A negative minimum selection index means nothing is selected, so the value stays
            // null and the label becomes the localized "ALL" text.
            if (extComboboxModel.getMinSelectionIndex() >= 0)
                selectedServiceTypeValue = extComboboxModel.getElementAt(extComboboxModel
                        .getMinSelectionIndex());

            // A String is used as is and a DisplayableValue through toString(). Anything else,
            // including null, falls back to the localized "ALL" label.
            if (selectedServiceTypeValue instanceof String)
            	serviceTypeLabel = (String) selectedServiceTypeValue;
            else if (selectedServiceTypeValue instanceof  DisplayableValue)
            	serviceTypeLabel = selectedServiceTypeValue.toString();
            else
            	serviceTypeLabel = NLSUtils.getText(locale,"ALL");
            
            // Load the displayable name of all the service types.
            Map stringToObjServiceType = (Map) sessionWrapper
                    .getAttribute("map.label_to_service_type");        
            // The label is looked up in the session map. If it is absent, as with an "ALL" label
            // the map does not hold, serviceType is null and profileName stays null.
            ServiceType serviceType = (ServiceType) stringToObjServiceType.get(serviceTypeLabel);
            if (serviceType != null) {            	
            	try {
					// An ITIMUIException from load is ignored, and the profile name is still read
					// from the service type afterwards.
					serviceType.load();
				} catch (ITIMUIException e) {
				}
            	profileName = serviceType!=null?serviceType.getAccountProfile().getName():null;
            }
        }
        // The element order here fixes the indexes that getSearchString and performSearch read.
        return new Object[] { searchStr, searchCriteria, profileName };
    }

    /**
     * Extracts appropriate filter string from getSearchParameters()'s return
     * value
     * 
     * @return search String
     */
    protected String getSearchString(Object[] searchParameters) {
        return (String) searchParameters[0];
    }

    /**
     * Converts an object from searchResults to a row in the table.
     * 
     * @param data
     *            object in the search results, as an element of the List
     *            returned by performSearch()
     * 
     * @return array of objects to be put in a TableModel
     */
    protected Object[] getTableRow(Object data, Locale loc)
            throws ITIMUIException {

        Account account = (Account) data;

        // The cached owner is used when present, otherwise the account is asked again, for example
        // outside the doAfterSearch to doAfterPopulate window.
        Person person = (Person) _ownerMap.get(account);
        if (person == null) {
            person = account.getOwner();
        }
        Service service = (Service) _serviceMap.get(account);
        if (service == null) {
            service = account.getService();
        }

        // The owner name is filled only when the account has an owner, otherwise the owner column
        // gets null.
        String name = (account.hasOwner()) ? person.getName() : null;   
    
        String keyVal = (account.isActive()) ? "ACTIVE" : "INACTIVE";
        String status = NLSUtils.getText(loc,keyVal);

        // The row columns are the selection flag, user ID, owner name, service name and localized
        // active or inactive status.
        return new Object[] { Boolean.TRUE, account.getUserId(), name, service.getName(), status };
    }

    /**
     * Performs searches, returning a List of search results.
     */
    protected List performSearch(Object[] searchParams, TriggerContext tc)
            throws ITIMUIException {

        String searchString = (String) searchParams[0];
        int searchCriteria = ((Integer) searchParams[1]).intValue();
        // This third element is the profile name built in getSearchParameters.
        String serviceName = (String) searchParams[2];

        List accountsList = null;
        
        Search search = modelFactory.getSearchInstance(tc.getSession());

        // 0 = by user ID, 1 = by owner
        if (searchCriteria == 0) {
        	logger.finest("Searching for accounts by user ID: " + searchString);
        	accountsList = search.searchAccountsByUserId(searchString, serviceName);
        }
        else if (searchCriteria == 1) {
        	logger.finest("Searching for accounts by owner: " + searchString);
        	accountsList = search.searchAccountsByOwner(searchString, serviceName);
        }
        // This is null when the criterion index is neither 0 nor 1.
        return accountsList;
    }

    protected void doAfterSearch(List result, TriggerContext tc)
            throws ITIMUIException {
        // The casts below assume that hyperlink cells 0, 1 and 2 are the account, person and
        // service columns.
        HyperlinkTableCell[] linkCells = _view.getResultsView()
                .getHyperlinkCells();
        AccountDetailsLinkListener accountListener = (AccountDetailsLinkListener) linkCells[0]
                .getListener();
        accountListener.setAccountList(result);

        List persons = new ArrayList();
        Account account = null;
        // The persons list follows the result order one to one, so index i in the person column
        // refers to result i.
        for (int i = 0; i < result.size(); ++i) {
            account = (Account) result.get(i);
            Person p = account.getOwner();
            _ownerMap.put(account, p);
            persons.add(p);
        }

        PersonDetailsLinkListener personListener = (PersonDetailsLinkListener) linkCells[1]
                .getListener();
        personListener.setPersonList(persons);

        List services = new ArrayList();
        // The services list is built in the same order so that service links line up with result
        // rows.
        for (int i = 0; i < result.size(); ++i) {
            account = (Account) result.get(i);
            Service s = account.getService();
            _serviceMap.put(account, s);
            services.add(s);
        }

        ServiceDetailsLinkListener serviceListener = (ServiceDetailsLinkListener) linkCells[2]
                .getListener();
        serviceListener.setServiceList(services);
    }

    protected void doAfterPopulate() throws ITIMUIException {
        // Free the references to objects we used for the search.

        _ownerMap.clear();
        // Clearing drops the references to the search results once the table has been filled.
        _serviceMap.clear();
    }

    /**
     * A missing class becomes NoClassDefFoundError. Because this runs in the logger's static
     * initializer, the error surfaces during class initialization.
     */
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
