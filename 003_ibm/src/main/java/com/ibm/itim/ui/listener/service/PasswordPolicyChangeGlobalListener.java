/*
 * Opens the global password policy for change. It fetches the global policy through the model
 * factory's search instance. If it gets one, it clears the change page name, pushes the session
 * state, stores the policy as "passwordpolicy" and builds the rules table model for it. It then
 * forwards to the change page. If the lookup fails, it forwards to the error page, the policy
 * stays null and the change page is skipped.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * PasswordPolicyChangeGlobalListener displays the global policy.
 * 
 */
public class PasswordPolicyChangeGlobalListener extends ITIMListener {

    private static final Logger logger = Logger.getLogger(PasswordPolicyChangeGlobalListener.class.getPackage().getName());

    private static final String NAME_GLOBAL_POLICY = "*"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();

        PasswordPolicy globalPolicy = null;

        // Change global policy
        logger.finest("Changing global policy"); //$NON-NLS-1$        
        try {
            globalPolicy = modelFactory.getSearchInstance(request.getSession()).getGlobalPasswordPolicy();
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
        
        if (globalPolicy != null) {
            // The page name is removed before the push, and the policy is stored only after it.
            sessionWrapper.removeAttribute("pagename.change_password_policy"); //$NON-NLS-1$
            sessionWrapper.pushState();
            sessionWrapper.setAttribute("passwordpolicy", globalPolicy); //$NON-NLS-1$
            
            // add the password rules table
            ServiceLaunchUtils.createPasswordRulesTableModel(request,
                    globalPolicy, true);
              
            // This forward happens only when a policy was found, so it never overrides the error
            // page forward.
            setForward(ce, "/jsp/service/change_password_policy.jsp"); //$NON-NLS-1$
        }
    }
}
