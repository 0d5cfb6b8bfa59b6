package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is invoked when the user selects a service to claim. Displays a screen to
 * prompt the user for credentials on the selected service.
 */
public class ClaimAccountServiceFilterListener extends FilterCommandListener {

    private static final String copyright =
        "Sample Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2005 The source code for "
        + "this program is not published or otherwise divested of its trade secrets, irrespective "
        + "of what has been deposited with the U.S. Copyright Office.";


    /**
     * Receive the selected service, store it in the session, and forward to
     * the account authentication page.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        // Get information from the command event
        TriggerContext tc = ce.getTriggerContext();
        HttpServletRequest request = (HttpServletRequest)tc.getRequest();
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        
        // Get the service and put it on the session
        List services = getSelectedResultsList(sessionWrapper);
        // Only the first selected service is used; an empty selection throws
        // IndexOutOfBoundsException.
        Service service = (Service)services.get(0);
        // ClaimAccountListener reads the service back under this key when the credentials are
        // submitted.
        sessionWrapper.setAttribute("id.claim.account.service", service);
        
        // Create a portfolo string
        String manageMyAccounts = JspUtils.getPortfolio(request, "MANAGE_MY_ACCOUNTS");
        String claimAccount = JspUtils.getPortfolio(request, "CLAIM_ACCOUNT");
        String accountAuth = JspUtils.getTitle(request, "CLAIM_ACCOUNT_AUTH");
        String title = JspUtils.getArrowed(request, manageMyAccounts, claimAccount, accountAuth);
        
        // Put the string on the session
        sessionWrapper.setAttribute("id.claim.account.auth.title", title);
        
        // Put the listener on the session
        ClaimAccountListener listener = new ClaimAccountListener();
        // A new listener is stored on each visit for the claim page to pick up; it holds no state
        // from earlier claims.
        sessionWrapper.setAttribute("id.claim.account.listener", listener);

        
        // Forward to the account authentication page
        setForward(ce, "/jsp/account/claim_account.jsp");
    }

}
