/*
 * Reuses the change-selected flow to create a policy. It replaces the selection lookup with a new
 * policy made by the manager factory for the current session, and it sets the mode to create. The
 * inherited commandPerformed then stores that policy, builds its services and rules tables and
 * forwards to the same change page. The page is shown only if the new policy's service list is not
 * null.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.WComponent;

import java.util.logging.Logger;

/**
 * PasswordPolicyCreateListener displays the panel to create a new Policy.
 * This class extends <code>PasswordPolicyChangeSelectedListener</code>.
 * 
 */
public class PasswordPolicyCreateListener extends PasswordPolicyChangeSelectedListener {

    private static final Logger logger = Logger.getLogger(PasswordPolicyCreateListener.class.getPackage().getName());

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.service.PasswordPolicyChangeSelectedListener#setMode()
     */
    protected void setMode() {
        sessionWrapper.setAttribute("mode", "mode.create"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.service.PasswordPolicyChangeSelectedListener#getSelectedPolicy(com.ibm.psw.wcl.core.WComponent)
     */
    public PasswordPolicy getSelectedPolicy(WComponent component) throws ITIMUIException {
        // This override is public, which widens the protected method it overrides. It ignores the
        // component argument.
        return (AbstractITIMManagerFactory.getFactory().createPasswordPolicy(sessionWrapper.getSession()));
    }
}
