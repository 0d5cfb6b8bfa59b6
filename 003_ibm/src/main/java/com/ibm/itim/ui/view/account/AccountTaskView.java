package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UITextResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for views of account-related tasks.
 * 
 * This class performs the following:
 *   - provide information pertaining to the account list (setting the
 *       first owner and service from the list)
 *   - provide the texts for the account list
 *   - provide information from the view mode
 */
public class AccountTaskView {
    // logger 
    private static final Logger LOGGER = Logger.getLogger(AccountTaskView.class.getPackage().getName());

    //
    //*****  Private Members  *****
    //
    
    // mode describing the way the task is invoked
    protected int _mode;
    
    // Session wrapper
    protected SessionWrapper _wrapper;
    
    // Locale
    protected Locale _locale;
        
    // *****  Account list and information deduced from it  *****

    // list of the selected accounts for the task
    protected List _accountList;
    
    // *****  first owner and service, for use in instruction and success messages  *****
    
    // first owner in account list
    protected Person _firstOwner;
    
    // first service in account list
    protected Service _firstService;
    
    //
    //*****  Constructor  *****
    //
    
    public AccountTaskView(SessionWrapper wrapper, Locale locale, int mode) {
        _wrapper = wrapper;
        _locale  = locale;
        _mode    = mode;
    }
    
    //
    //*****  Account list methods  *****
    //
    
    public List getAccountList() {
        return _accountList;
    }
    
    public void setAccountList(List accountList) throws ITIMUIException {
        
        // Null and empty lists are rejected because the first account is read right away to derive
        // the owner and the service.
        if (accountList == null || accountList.isEmpty()) {
            throw new IllegalArgumentException();                 
        }
        
        // set the account list
        _accountList = accountList;
        
        // determine the first owner and service
        Account account = (Account)_accountList.get(0);
        // Only the first account is used, so in a mixed list the owner and service shown in
        // messages come from element 0 alone.
        _firstOwner = account.getOwner();
        _firstService = account.getService();
    }
    
    public String getGroupKey() {
        String groupKey = null;
        
        // The mode values are 0 for the user's own accounts, 1 for a subordinate's, 2 for a
        // person's, and 3 for a service's. Any other value returns null.
        switch (_mode) {
            case 0: {
                groupKey = "MANAGE_MY_ACCOUNTS";
                break;
            }
            case 1: {
                groupKey = "MANAGE_SUBORDINATES_ACCOUNTS";
                break;
            }
            case 2: {
                groupKey = "MANAGE_PEOPLE";
                break;
            }
            case 3: {
                groupKey = "MANAGE_SERVICES";
                break;
            }
            
        }
        
        return groupKey;        
    }
    
    //
    //*****  account text production methods  *****
    //
    
    protected List getAccountOnServiceTextList(Set userIdSet) {
        if (_accountList == null) {
            throw new IllegalStateException();                 
        }
        
        List dataList = new ArrayList();
        
        // Beyond this row count, real text is replaced by placeholder rows, while the row count
        // stays the same.
        int maxDisplayRows = 10;
        
        // If a user ID set is given, its size is used as the count, so duplicate user IDs in the
        // account list can produce more text rows than that count.
        int accountListSize = getAccountListSize(userIdSet);
        
        // load the account name column - userID on service
        if (accountListSize <= maxDisplayRows) {
            for (Iterator iter = _accountList.iterator(); iter.hasNext();) {
                Account account = (Account)iter.next();
                
                String userId = account.getUserId();
                
                // if userIds set is non-null, contains the set of accounts which
                // the user wants to work on.
                if (userIdSet == null || userIdSet.contains(userId)) {
                    // get the service name for this account
                    String serviceName = null;
                    // A failed service lookup is only logged, and the row then falls back to
                    // showing the bare user ID.
                    try{
                        serviceName = account.getService().getName();
                    }catch(ITIMUIException e){
                        LOGGER.log(Level.WARNING, "ERROR_ACCOUNT_RETRIEVE", e);
                    }
                    
                    if(serviceName != null){
                        dataList.add(NLSUtils.getLocalizedString(_locale,
                                UITextResources.class.getName(),
                                "ACCOUNT_ON_SERVICE", new String[] { userId,
                                        serviceName }));
                    }else{
                        dataList.add(userId);
                    }
                }
            }
        } else {
            // generate rows with empty data for the number of filled rows
            // in the table
            
            // We use an empty object here rather then using an empty string to handle the case 
            // that the data row is selected by the checkbox. Empty string versus non-empty may cause
            // us to access different or no rows in the account list.
            Object o = new Object();            
            for (int i = 0; i < accountListSize; i++) {
                    dataList.add(o);
            }
        }

        return dataList;        
    }
    
    protected List getAccountForOwnerTextList(Set userIdSet) {
        if (_accountList == null) {
            throw new IllegalStateException();                 
        }
        
        List dataList = new ArrayList();
        
        int maxDisplayRows = 10;
        
        // This uses the same counting rule as getAccountOnServiceTextList, so both lists agree on
        // the number of rows for the same input.
        int accountListSize = getAccountListSize(userIdSet);
        
        // load the account name column - userID for owner
        if (accountListSize <= maxDisplayRows) {
            for (Iterator iter = _accountList.iterator(); iter.hasNext();) {
                Account account = (Account)iter.next();
                
                String userId = account.getUserId();
                
                // if userIds set is non-null, contains the set of accounts which
                // the user wants to work on.
                if (userIdSet == null || userIdSet.contains(userId)) {
                    // get the owner name for this account
                    String ownerName = null;
                    // A failed owner lookup is only logged, and the row then falls back to showing
                    // the bare user ID.
                    try{
                        ownerName = account.getOwner().getName();
                    } catch(ITIMUIException e) {
                        LOGGER.log(Level.WARNING, "ERROR_ACCOUNT_RETRIEVE", e);
                    }
                    if(ownerName != null){
                        dataList.add(NLSUtils.getLocalizedString(_locale, 
                                UITextResources.class.getName(),
                                "ACCOUNT_FOR_OWNER",new String[] { userId,
                                        ownerName }));
                    }else{
                        dataList.add(userId);
                    }
                }
            }
        } else {
            // generate rows with empty data for the number of filled rows
            // in the table
            
            // We use an empty object here rather then using an empty string to handle the case 
            // that the data row is selected by the checkbox. Empty string versus non-empty may cause
            // us to access different or no rows in the account list.
            Object o = new Object();            
            for (int i = 0; i < accountListSize; i++) {
                    dataList.add(o);
            }
        }

        return dataList;        
    }

    private int getAccountListSize(Set userIdSet) {
        // A non-null set counts the chosen IDs, and a null set counts every account in the list.
        return userIdSet != null ? userIdSet.size() : _accountList.size();
    }
    
    //
    //*****  setter methods  *******
    //
    
    public void setSessionWrapper(SessionWrapper wrapper) {
        _wrapper = wrapper;
    }
    
    //
    //*****  Simple query methods  *****
    //
    
    // indicate whether the task was invoked by service
    public boolean isByService() {
        // Mode 3 means the task was started from a service. This matches MANAGE_SERVICES in
        // getGroupKey.
        return (_mode == 3);
    }
    
}
