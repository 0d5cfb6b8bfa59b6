package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class OrphanAccountSelectAccountListener extends ITIMListener implements IResourceListener {
    /*-------------------------------------------------------------
     * PUBLIC INSTANCE METHODS
     *-------------------------------------------------------------*/
 
    public void handleEvent(CommandEvent event, List resourceList) {
        // Only the first selected resource is used; an empty list throws IndexOutOfBoundsException
        // outside the try.
        Account account = (Account) resourceList.get(0); 
 
        try {
            List accountList = new LinkedList();
            accountList.add(account);
            AccountManager accountManager = modelFactory.getAccountManager(sessionWrapper.getSession());
                 
            // authorize the selected accounts first using modify
         // and check that the logged on user may write the owner attribute of the account.
        	if (!accountManager.authorize(accountList, "modify").isEmpty() || !accountManager.authorizeAttributeAccess(account, "owner", "w") ) {
        		throw new ITIMUIException("ERROR_NOT_AUTHORIZED_ACCOUNT_ALL", new String[]{ NLSUtils.getPortfolio(locale, "ORPHAN_ACCOUNT")});
        	}        
            
            String url = setupConfirmView(account);
    
            //forward to the confirmation page
            setForward(event, url);
        } catch (ITIMUIException e) {
            forwardToErrorPage(event, e);
        }

    }
    
      /**
     * @param account
     * @return url for the confirmation page
     * @throws ITIMUIException
     */
    private String setupConfirmView(Account account) throws ITIMUIException {
        //Setup the confirmation page
        //put button info into a linked hash map which keeps the insert order in
        //the iteration
        LinkedHashMap buttonMap = new LinkedHashMap();
        // LinkedHashMap keeps insertion order, so the confirm button shows before Cancel; the
        // confirm listener holds this account for the final orphan call.
        buttonMap.put("ORPHAN_ACCOUNT", new OrphanAccountConfirmListener(account));
        buttonMap.put("CANCEL", TaskCloseListener.getInstance());
        
        ConfirmationView view = new ConfirmationView(sessionWrapper, locale, "MANAGE_SERVICES", "ORPHAN_ACCOUNT", buttonMap);
        view.setConfirmationKey("ORPHAN_ACCOUNT");
        // Three message args in this order: user ID, service name, then the localized proceed
        // prompt.
        String[] args = { account.getUserId(), account.getService().getName(), 
                NLSUtils.getLocalizedString(locale, UIConfirmationResources.class.getName(), "CONFIRM_PROCEED")};
        view.setConfirmationMessageArgs(args);
        view.set();
        
        return view.getUrl();
    }    
}
