/*
 * Handles a click on an account link in an account table by opening that account's details page.
 * It reads the clicked row from the hyperlink's description and takes the Account stored in the
 * table model's last column. It then fetches the account's form XML through the factory's Search
 * and builds an AccountDetailsView. If that succeeds, it forwards to the account details JSP. The
 * sessionWrapper, tableModel, modelFactory, prevUrl, taskGroupKey, taskNameKey and locale used
 * here are inherited from DetailsLinkListener. Any ITIMUIException is logged and sent to the error
 * page.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.DetailsLinkListener;
import com.ibm.itim.ui.view.account.AccountDetailsView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <P>
 * A listener that sets up an account details view based on the current table's entry
 * selected by the user.
 * </P>
 * 
 */
public class AccountTableAccountLinkListener extends DetailsLinkListener {
    public static final String COPYRIGHT = 
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private Logger logger = 
        Logger.getLogger( AccountTableAccountLinkListener.class.getPackage().getName() );
    public AccountTableAccountLinkListener( String taskGroupKey,
                                            String taskNameKey,
                                            String prevUrl,
                                            DefaultExtendedTableModel tableModel ) {
        super( taskGroupKey, taskNameKey, prevUrl, tableModel );
    }

    /**
     * Same as the other constructor, but also passes the factory that later supplies the Search
     * instance.
     */
    public AccountTableAccountLinkListener( AbstractITIMManagerFactory modelFactory,
                                            String taskGroupKey,
                                            String taskNameKey,
                                            String prevUrl,
                                            DefaultExtendedTableModel tableModel ) {
        super( modelFactory, taskGroupKey, taskNameKey, prevUrl, tableModel );
    }

    /**
     * <p>
     * Sets up the account details view based on the current table's entry selected
     * by the user.
     * </p>
     * 
     * @param ce The event that caused this listener to be invoked.
     */
    public void commandPerformed( CommandEvent ce ) {
        super.commandPerformed( ce );
        // Remove previously created AccountDetailsView from session as
        // it will not be needed again.
        AccountDetailsView prevDetailsView = 
            (AccountDetailsView)sessionWrapper.getAttribute( "view.account.details" );
        // The old view is found under a fixed key but removed under its own page name, so it is
        // the page entry that gets dropped.
        if ( prevDetailsView != null ) {
            sessionWrapper.removeAttribute( prevDetailsView.getPageName() );
        }
        // Translate link description into the table row of the selected
        // account
        WHyperlink hyperlink = (WHyperlink)ce.getSource();
        String description = hyperlink.getDescription();
        // The description carries the row index as decimal text, so "3" selects row 3. Text that
        // is not a number throws NumberFormatException, which the catch below does not handle.
        int row = Integer.valueOf( description ).intValue();
        // With five columns, index 4 is read, and that cell must hold an Account object for the
        // cast below to succeed.
        int accountColumn = tableModel.getColumnCount() - 1; // always the last
                                                             // column dummy
        Account account = (Account)tableModel.getValueAt( row, accountColumn );
        HttpSession session = ce.getTriggerContext().getSession();
        HttpServletRequest request = 
            (HttpServletRequest)ce.getTriggerContext().getRequest();
        try {
            Search search = modelFactory.getSearchInstance( session );
            // The empty map passes no extra parameters to the XML lookup.
            String customFormXml = 
                search.getAccountXML( request.getLocale(), 
                                      account, 
                                      new HashMap() );
            // A form that cannot be viewed means the user may not see this account. The error
            // message is built from the inherited locale and names the VIEW_DETAILS task.
            if ( !FormUtils.isFormViewable( customFormXml ) ) {
                throw new ITIMUIException( "ERROR_NOT_AUTHORIZED_ACCOUNT_ALL", 
                                           new String[] { NLSUtils.getPortfolio( locale, 
                                                                                 "VIEW_DETAILS" ) } );
            }
            // The details page's close action returns to prevUrl, the page that showed the table.
            BackListener closeListener = new BackListener( prevUrl );
            // The account is identified to the view by its user ID plus the name of its service.
            AccountDetailsView svcView = 
                new AccountDetailsView( sessionWrapper, request.getLocale(), taskGroupKey, taskNameKey, "ACCOUNT_DETAILS", "ACCOUNT_DETAILS", 
                                        account.getUserId(), account.getService().getName(),
                                        customFormXml, closeListener );
            svcView.set();
            setForward( ce, "/jsp/account/account_details_common.jsp" );
        } catch ( ITIMUIException e ) {
            logger.severe( e.getLocalizedMessage() );
            forwardToErrorPage( ce, e );
        }
    }
}
