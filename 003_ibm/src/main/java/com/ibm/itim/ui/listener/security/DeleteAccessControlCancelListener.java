package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.security.AccessControlFilterView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

/**
 * Listener for the cancel button on the delete confirmation page. Clears the confirmation view and
 * forwards back to the access control filter page.
 */
public class DeleteAccessControlCancelListener extends ITIMListener {

    /** copyright notice */
    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(DeleteAccessControlCancelListener.class.getPackage().getName());

    /**
     * Clears the confirmation page held in the session and returns to the access control filter
     * page. Nothing is deleted here.
     */
    public void commandPerformed(CommandEvent ce) {

        // Runs first so the inherited sessionWrapper field is set before it is read below.
        super.commandPerformed(ce);

        AccessControlFilterView filterView = (AccessControlFilterView)sessionWrapper
                .getAttribute(AccessControlFilterView.ID);
        ConfirmationView confirmationView = (ConfirmationView)sessionWrapper
                .getAttribute(ConfirmationView.ID);

        // Both views must already be in the session; a missing one gives a NullPointerException
        // here or on the forward.
        confirmationView.clearPage();

        super.setForward(ce, filterView.getUrl());

    }
}
