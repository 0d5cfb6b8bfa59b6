package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <P>
 * A listener that handles the selection of an orphaned account (an account with no
 * owner) that is to be assigned to a new owner.
 * </P>
 * 
 */
public class AssignAccountSelectAccountListener extends ITIMListener implements IResourceListener {

    /**
     * Retrieves the selected account. If the authorization to assign the owner
     * is not granted then it will throw an exception. The next view is to select the
     * owner of the selected account.
     * 
     * @param event - the command event
     */
    public void handleEvent(CommandEvent event, List resourceList) {
        // User was shown only a single account; this will be it.
        Account account = (Account) resourceList.get(0);
        // Both checks must pass: modify rights on the account and write access to its owner
        // attribute; failing either one raises the not-authorized error.
        try {
            // Check if authorized for modify on this account
            List accountList = new LinkedList();
            accountList.add(account);
            AccountManager accountManager = modelFactory.getAccountManager(sessionWrapper
                    .getSession());
            // authorize for modify account and attribute access (ownership)
            if (!accountManager.authorize(accountList, "modify").isEmpty()
                    || !accountManager.authorizeAttributeAccess(account, "owner", "w")) {
                throw new ITIMUIException("ERROR_NOT_AUTHORIZED_ACCOUNT_ALL",
                        new String[] { NLSUtils.getPortfolio(locale, "ASSIGN_ACCOUNT") });
            }
            // Select the user that will own this account
            String url = setupPersonFilterView(account);
            setForward(event, url);
        } catch (ITIMUIException e) {
            // Handle the error
            forwardToErrorPage(event, e);
        }
    }

    /**
     * 
     * setup the person Filter View
     * 
     * @return the URL of the person filter view
     */
    public String setupPersonFilterView(Account account) throws ITIMUIException {
        // The account is stored in the listener so the person picked on the next page can be made
        // its owner.
        ICommandListener personSelectListener = new AssignAccountSelectPersonListener(account);
        PersonFilterView view = new PersonFilterView(sessionWrapper, locale);
        view.setTitle("MANAGE_SERVICES", "ASSIGN_ACCOUNT", "SELECT_PERSON");
        view.setInstructionKey("ASSIGN_ACCOUNT_SELECT_PERSON");
        view.setInstructionArgs(new String[] { account.getUserId(),
                account.getService().getName() });
        view.setFindListener(new PersonFilterFindListener());
        view.setContinueCommandInfos(personSelectListener, TaskCloseListener.getInstance());
        FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey("ASSIGN_ACCOUNT_RESULTS_PERSON");
        resultsView.setInstructionArgs(new String[] { account.getUserId() });
        // doFinalSetup and clearPage run before set so the filter page starts empty with its
        // listeners in place.
        view.doFinalSetup();
        view.clearPage();
        view.set();
        return view.getUrl();
    }

}
