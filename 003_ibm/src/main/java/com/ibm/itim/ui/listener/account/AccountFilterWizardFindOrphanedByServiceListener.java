package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener for the Find button on the Account Filter View in a wizard. It
 * extends AccountFilterWizardFindByServiceListener and finds orphaned accounts.
 */
public class AccountFilterWizardFindOrphanedByServiceListener extends
        AccountFilterWizardFindByServiceListener {

	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
		+ "The source code for this program is not published or otherwise divested of its trade "
		+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	/**
	 * Named after this class's package. The Class object is cached in orphanedListenerClass.
	 */
	private static final Logger logger = Logger.getLogger((AccountFilterWizardFindOrphanedByServiceListener.orphanedListenerClass == null ? (AccountFilterWizardFindOrphanedByServiceListener.orphanedListenerClass = loadClass("com.ibm.itim.ui.listener.account.AccountFilterWizardFindOrphanedByServiceListener")) : AccountFilterWizardFindOrphanedByServiceListener.orphanedListenerClass).getPackage().getName());

    public AccountFilterWizardFindOrphanedByServiceListener(Service service) {
        super(service);
    }

    /**
     * Get search parameters to be used in calls to performSearch
     * 
     * @return array containing the search variables: <BR>
     *              [0] = search string (a wildcard filter)
     */
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
        // Get search data   
        WForm form = AWInputComponent.findParentWForm(eventSource);
        WTextEntry accountInfo = (WTextEntry) form.findComponentById("id.textentry.account.info");
        
        // Only the text entry is read. There are no criteria, since the search is always by user
        // ID, and a blank entry becomes "*".
        String searchStr = accountInfo.getText().trim();
        
        if (searchStr.length() == 0) {
        	searchStr = "*"; // match everything
        }

        // A single-element array. The inherited criteria index [1] is never read, because
        // performSearch is overridden here.
        return new Object[] { searchStr };
    }

    /**
     * Performs searches, returning a List of search results.
     */
    protected List performSearch(Object[] searchParams, TriggerContext tc)
            throws ITIMUIException {

        String searchString = (String) searchParams[0];
        List accountsList = null;
        
        Search search = modelFactory
                .getSearchInstance(tc.getSession());

        // Always searches by user ID on the fixed service, then filters the results.
        accountsList = search
                .searchAccountsByUserId(searchString, _service);
        
        // keep only non-ITIM accounts without an owner
        
        for (Iterator it = accountsList.iterator(); it.hasNext();) {
			Account account = (Account) it.next();
		
			if (!account.isITIMAccount() && !account.hasOwner()) {
				continue;
			}
			
			it.remove();
			
		}

        
        return accountsList;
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

        String keyVal = (account.isActive()) ? "ACTIVE" : "INACTIVE";
        String status = NLSUtils.getText(loc,keyVal);

        // Three columns: selection flag, user ID, status. Orphans have no owner, so the owner
        // lookup is skipped.
        return new Object[] { Boolean.TRUE, account.getUserId(), status };
    }

    /**
     * Only the account link cell is set. These rows have no owner column, so the owner cache and
     * person list from the superclass are not used.
     */
    protected void doAfterSearch(List result, TriggerContext tc)
            throws ITIMUIException {
        HyperlinkTableCell[] linkCells = _view.getResultsView().getHyperlinkCells();
        AccountDetailsLinkListener accountListener = (AccountDetailsLinkListener) linkCells[0].getListener();
        accountListener.setAccountList(result);

    }
    
    static Class orphanedListenerClass;
    /**
     * Turns a missing class into an error so it can be used in the static logger initializer.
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
