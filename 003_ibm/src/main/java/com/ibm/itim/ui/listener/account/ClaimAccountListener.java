package com.ibm.itim.ui.listener.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class handles a user attempting a claim an ITIM account.  This
 * class verifies that the userid/password combination is valid on
 * the associated service.
 */
public class ClaimAccountListener extends ITIMListener {

    private static final String copyright =
        "Sample Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2005 The source code for "
        + "this program is not published or otherwise divested of its trade secrets, irrespective "
        + "of what has been deposited with the U.S. Copyright Office.";


    /**
     * Verify the userid/password on an existing account.  If verify fails,
     * prompt the user for other account credentials.  If verify success,
     * claim account.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        AWInputComponent source = (AWInputComponent)ce.getSource();
        // The credentials are read from the form that holds the clicked control, using fixed
        // component ids from the claim page.
        WForm form = AWInputComponent.findParentWForm(source);
        
        TriggerContext tc = ce.getTriggerContext();
        HttpSession session = tc.getSession();
        HttpServletRequest request = (HttpServletRequest)tc.getRequest();
        
        // Get credentials
        String userid = ((WTextEntry)form.findComponentById("id.claim.account.userid")).getText();
        String password = ((WTextEntry)form.findComponentById("id.claim.account.password")).getText();
        
        // This relies on the service-filter listener having stored the chosen service under this
        // key before this page was shown.
        Service service = (Service)sessionWrapper.getAttribute("id.claim.account.service");
        
        try {
            service.claimAccount(userid, password);
            
            // Forward to success page
            forwardToSuccess(ce, request, userid, service.getName());
            
        } catch (ITIMUIException e) {
            // Only this message key counts as bad credentials and gets an inline message; every
            // other failure goes to the error page.
            if (e.getMessageKey().equals("id.claim.account.inline.error")) {
                // User entered incorrect credentials.  Display the credentials
                // input page with an inline error.
                ApplicationException ae = (ApplicationException)e.getCause();
                WMessageBox messageBox =
                    (WMessageBox)form.findComponentById("id.claim.account.mbox");
                CustomMessageInfo messageInfo = new CustomMessageInfo(
                    tc.getLocale(), ae.getLocalizedMessage(), null, ae.getMessageId(),
                    1, 0, null, true);
                messageInfo.setId(messageBox.getID());
                // No forward is set on this path, so the credentials page is shown again with the
                // error.
                messageBox.addMessage(messageInfo);
            } else {
            	// Some other error
                forwardToErrorPage(ce, e);
            }
        }
    }
    
    
    /**
     * Forward request to the successful completion page.
     */
    public void forwardToSuccess(CommandEvent ce, HttpServletRequest request, String userid, String serviceName) {
        
        // Create a portfolo string
        String manageMyAccounts = JspUtils.getPortfolio(request, "MANAGE_MY_ACCOUNTS");
        String claimAccount = JspUtils.getPortfolio(request, "CLAIM_ACCOUNT");
        String success = JspUtils.getTitle(request, "SUCCESS");
        // The title is built as a chain: manage my accounts, then claim account, then success.
        String title = JspUtils.getArrowed(request, manageMyAccounts, claimAccount, success);
        
        // Format message
        String message = JspUtils.getSuccess(request, "CLAIM_ACCOUNT", userid, serviceName);
        
        // Populate the related tasks map
        List portfolioKeyList = new ArrayList();
        // Both tasks become related tasks on the success page.
        portfolioKeyList.add("CLAIM_ACCOUNT");
        portfolioKeyList.add("CHANGE_ACCOUNT");
        
        // Create the listener for related tasks
        RelatedTasksListener listener = new RelatedTasksListener(portfolioKeyList);

    	TaskUtils.setupSuccessPage(
            sessionWrapper,
            request.getLocale(),
            title,
            message,
            listener,
            "id.claim.account.listener.related.tasks",
            new String[] { "CLAIM_ACCOUNT", null });

        super.setForward(ce, "/jsp/common/success.jsp");
    }

}
