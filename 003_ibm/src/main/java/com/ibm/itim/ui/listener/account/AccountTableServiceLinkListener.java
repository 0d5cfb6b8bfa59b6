package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.DetailsLinkListener;
import com.ibm.itim.ui.view.service.ServiceDetailsView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * A listener that sets up a service details view with information about the service
 * for the account selected by the user through the account table.
 * </p>
 * 
 */
public class AccountTableServiceLinkListener extends DetailsLinkListener {

    public static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private Logger logger =
                     Logger.getLogger(AccountTableServiceLinkListener.class.getPackage().getName());

    public AccountTableServiceLinkListener(String taskGroupKey, String taskNameKey,
            String prevUrl, DefaultExtendedTableModel tableModel) {
        super(taskGroupKey, taskNameKey, prevUrl, tableModel);
    }

    public AccountTableServiceLinkListener(AbstractITIMManagerFactory modelFactory,
            String taskGroupKey, String taskNameKey, String prevUrl,
            DefaultExtendedTableModel tableModel) {
        super( modelFactory, taskGroupKey, taskNameKey, prevUrl, tableModel );
    }

    /**
     * <p>
     * Sets up a service details view with information about the service for the account
     * selected by the user through the account table.
     * </p>
     * 
     * @param ce Event that caused this listener to be invoked.
     */
    public void commandPerformed(CommandEvent ce) {
        // Runs first so that the inherited session wrapper, model factory and table model are
        // ready for this event.
        super.commandPerformed(ce);
        // Remove previously created service details view from session as it will not
        // be needed again.
        ServiceDetailsView prevDetailsView =
                                             (ServiceDetailsView) sessionWrapper.getAttribute("view.service.details");
        // The old service details page is dropped from the session so the new view does not pick
        // up the previous service's state.
        if (prevDetailsView != null) {
            sessionWrapper.removeAttribute(prevDetailsView.getPageName());
        }
        // Find the selected account from the table.
        WHyperlink hyperlink = (WHyperlink) ce.getSource();
        // The link description holds the row index as text; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        int row = Integer.valueOf(hyperlink.getDescription()).intValue();
        // The Account object sits in the hidden last column, so with 4 columns it is read from
        // index 3.
        int accountColumn = tableModel.getColumnCount() - 1; // dummy column - in last
                                                             // column
        Account account = (Account) tableModel.getValueAt(row, accountColumn);
        // Get the service details and build a view
        HttpSession session = ce.getTriggerContext().getSession();
        HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();
        try {
            // The service shown is the one the selected account belongs to, not a row value of its
            // own.
            Service service = account.getService();
            Search search = modelFactory.getSearchInstance(session);
            String customFormXml = search.getServiceXML(request.getLocale(),
                    service, new HashMap() );
            // Closing the service view goes back to prevUrl, the account table page.
            BackListener closeListener = new BackListener(prevUrl);
            ServiceDetailsView svcView =
                                         new ServiceDetailsView(sessionWrapper, request.getLocale(), taskGroupKey, taskNameKey,
                                                 "SERVICE_DETAILS", "SERVICE_DETAILS",
                                                 service.getName(), customFormXml,
                                                 closeListener);
            svcView.set();
            setForward(ce, "/jsp/service/service_details_common.jsp");
        } catch (ITIMUIException e) {
            logger.severe(e.getLocalizedMessage());
            forwardToErrorPage(ce, e);
        }
    }
}
