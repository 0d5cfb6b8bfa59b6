package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.AccountDetailsView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class AccountDetailsLinkListener extends ITIMListener {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) " //$NON-NLS-1$
            + "COPYRIGHT Example Corp. 2006 " //$NON-NLS-1$
            + "The source code for this program is not published or otherwise divested " //$NON-NLS-1$
            + "of its trade secrets, irrespective of what has been deposited with the " //$NON-NLS-1$
            + "U.S. Copyright Office."; //$NON-NLS-1$

    protected List accountList;
    protected String pageTitle;
    protected String backUrl;

    /**
     * Constructs a listener without an account list; the list is set later with <code>setAccountList</code>.
     * 
     * @param pageTitle the title to use for the view
     * @param backUrl the Back button URL
     */
    public AccountDetailsLinkListener(String pageTitle, String backUrl) {
        this(null, pageTitle, backUrl);
    }

    /**
     * Constructs a listener to handle navigation, based on a list of accounts.
     * 
     * @param accountList the list of Accounts from which to choose the target
     * @param pageTitle the title to use for the page
     * @param backUrl the Back button URL
     */
    public AccountDetailsLinkListener(List accountList, String pageTitle, String backUrl) {
        this.accountList = accountList;
        this.pageTitle = pageTitle;
        this.backUrl = backUrl;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        HttpServletRequest request = getRequest(ce);
        WHyperlink link = (WHyperlink) ce.getSource();
        // the link description holds the index of the account in the list
        int index = Integer.parseInt(link.getDescription());

        // accountList must have been set, either through the constructor or setAccountList, before
        // any link fires; the two-argument constructor leaves it null.
        Account account = (Account) accountList.get(index);

        Search search = modelFactory.getSearchInstance(request.getSession());

        try {
            String customFormXml = search.getAccountXML(request.getLocale(), account, new HashMap());

            // If the form XML has nothing viewable, the user may not view this account, and an
            // authorization error is raised through the same error-page path.
            if (!FormUtils.isFormViewable(customFormXml)) {
                String portfolioString = NLSUtils.getPortfolio(locale, "VIEW_DETAILS");
                throw new ITIMUIException("ERROR_NOT_AUTHORIZED_ACCOUNT_ALL",
                        new String[] { portfolioString });
            }

            AccountDetailsView view = new AccountDetailsView(sessionWrapper, request.getLocale(), null, null,
                    pageTitle, "ACCOUNT_DETAILS", account.getUserId(), account.getService().getName(), //$NON-NLS-1$
                    customFormXml, new BackListener(backUrl));
            // The page is cleared before it is set so that no components from a previously viewed
            // account stay on it.
            view.clearPage();
            view.set();
            setForward(ce, view.getUrl());
        }
        catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }

    /**
     * Sets the list of accounts from which the link target is chosen.
     * 
     * @param accountList the accountList to set
     */
    public void setAccountList(List accountList) {
        this.accountList = accountList;
    }
}
