package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.account.AbstractAccountFilterView;
import com.ibm.itim.ui.view.account.AccountFilterByServiceView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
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
 * AbstractFilterFindListener and is the base of the Account Wizard find listeners.
 */
public class AccountFilterFindByServiceListener extends
        AbstractFilterFindListener {

	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 "
		+ "The source code for this program is not published or otherwise divested of its trade "
		+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
					
	/**
	 * The logger is named after this class's package. The Class object is loaded once and cached
	 * in thisClass.
	 */
	private static Logger logger = Logger.getLogger((AccountFilterFindByServiceListener.thisClass == null ? (AccountFilterFindByServiceListener.thisClass = loadClass("com.ibm.itim.ui.listener.account.AccountFilterFindByServiceListener")) : AccountFilterFindByServiceListener.thisClass).getPackage().getName());
	
    private boolean _initialized;
    protected Service _service;
    /**
     * The owner cache is keyed by Account. It is filled in doAfterSearch, read in getTableRow, and
     * cleared in doAfterPopulate.
     */
    protected Map _ownerMap = new HashMap();

    /**
     * Constructor for a search listener when view is unknown.
     * 
     * @param service
     */
    public AccountFilterFindByServiceListener(Service service) {
        super();
        _service = service;
        _initialized = false;
    }

    /**
     * @param view
     */
    public AccountFilterFindByServiceListener(AccountFilterByServiceView view,
            Service service) {
        super(view);
        _service = service;
        _initialized = true;
    }

    public void commandPerformed(CommandEvent ce) {

        // The view is set once, before the superclass handles the command and uses _view.
        if (!_initialized) {
            SessionWrapper wrapper = SessionWrapperUtils
                    .getSessionWrapper(ce.getTriggerContext());
            _view = (AbstractAccountFilterView)AccountFilterByServiceView.get(wrapper);
            _initialized = true;
        }

        super.commandPerformed(ce);
    }

    /**
     * Get search parameters to be used in calls to performSearch
     * 
     * @return array containing the search variables: <BR>
     *              [0] = search string (a wildcard filter) <BR>
     *              [1] = Integer denoting the search criteria
     */
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
        // Get search data   
        AWPage page = eventSource.getAWPage();
        WTextEntry accountInfo = (WTextEntry) page.findComponentById("id.textentry.account.info");
        WRadioButtonGroup accountCriteria = (WRadioButtonGroup) page.findComponentById("id.radiogroup.account.criteria");
        // A null or blank entry becomes "*" so every account on the service matches.
        String searchStr = accountInfo.getText();
        if (null != searchStr) {
        	searchStr = searchStr.trim();
        	if (searchStr.length() == 0) {
        		searchStr = "*"; // match everything
        	}
        } 
        else {
        	searchStr = "*";
        }
        	
        // Index 0 searches by user ID and 1 by owner. Any other value makes performSearch return
        // null.
        Integer searchCriteria = new Integer(accountCriteria.getSelectedIndex());
        // The array holds [0] filter and [1] criteria. Subclasses that override this may return
        // fewer elements, as long as their performSearch agrees.
        return new Object[] { searchStr, searchCriteria };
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

        Person person = (Person) _ownerMap.get(account);
        if (person == null) {
            person = account.getOwner();
        }

        // The owner name is read only when the account has an owner. Otherwise the column is null.
        String name = (account.hasOwner()) ? person.getName() : null;   
    
        String keyVal = (account.isActive()) ? "ACTIVE" : "INACTIVE";
        String status = NLSUtils.getText(loc,keyVal);

        // Four columns: selection flag, user ID, owner name, status. There is no service column,
        // because the service is fixed.
        return new Object[] { Boolean.TRUE, account.getUserId(), name,
                status };
    }

    /**
     * Performs searches, returning a List of search results.
     */
    protected List performSearch(Object[] searchParams, TriggerContext tc)
            throws ITIMUIException {

        String searchString = (String) searchParams[0];
        int searchCriteria = ((Integer) searchParams[1]).intValue();
        List accountsList = null;
        
        // Both searches are limited to the _service given at construction.
        Search search = modelFactory
                .getSearchInstance(tc.getSession());

        // 0 = by user ID, 1 = by owner
        if (searchCriteria == 0) {
        	logger.finest("Searching for accounts by user ID: " + searchString);
            accountsList = search.searchAccountsByUserId(searchString, _service);
        }
        else if (searchCriteria == 1) {
        	logger.finest("Searching for accounts by owner: " + searchString);
            accountsList = search.searchAccountsByOwner(searchString, _service);
        }
        
        return accountsList;
    }

    /**
     * Link cell 0 gets the account list and cell 1 gets the owner list. The owner list is built in
     * the same order as the results, so row indexes line up.
     */
    protected void doAfterSearch(List result, TriggerContext tc)
            throws ITIMUIException {
        HyperlinkTableCell[] linkCells = _view.getResultsView().getHyperlinkCells();
        AccountDetailsLinkListener accountListener = (AccountDetailsLinkListener) linkCells[0].getListener();
        accountListener.setAccountList(result);

        List persons = new ArrayList();
        Account account = null;
        for (int i = 0; i < result.size(); ++i) {
            account = (Account) result.get(i);
            Person p = account.getOwner();
            _ownerMap.put(account, p);
            persons.add(p);
        }

        PersonDetailsLinkListener personListener = (PersonDetailsLinkListener) linkCells[1].getListener();

        personListener.setPersonList(persons);
    }

    protected void doAfterPopulate() throws ITIMUIException {
        // Free the references to objects we used for the search.

        _ownerMap.clear();
    }
    
    static Class thisClass;
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
