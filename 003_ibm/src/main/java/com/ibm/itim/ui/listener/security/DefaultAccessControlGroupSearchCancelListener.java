package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.view.security.AbstractAccessControlView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.logging.Logger;

/**
 * Members/Givers Search Cancel Listener
 * This just redirects back to the underlying page from the filter
 */
public class DefaultAccessControlGroupSearchCancelListener extends FilterCommandListener implements ICommandListener {

    private static final Logger LOGGER = Logger.getLogger(DefaultAccessControlGroupSearchCancelListener.class.getPackage()
            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    /**
     * Upon a button or link press, clear the group search and return to the
     * access control page
     * 
     * @param ce the command event
     */
    public void commandPerformed(CommandEvent ce) {
        // Leaves the membership table as it is; only the filter page is reset.
        super.commandPerformed(ce);
        AbstractAccessControlView acView = 
				(AbstractAccessControlView) super.sessionWrapper.getAttribute(AbstractAccessControlView.ID);
        // Clearing before the forward means a later group search does not show stale criteria or
        // results.
        FilterResultsPageView filterView = GroupFilterView.get(super.sessionWrapper);
        filterView.clearPage();
        // Returns to the access control page stored in the session under
        // AbstractAccessControlView.ID.
        String forwardPath = acView.getUrl();
        super.setForward(ce, forwardPath);
    }
}
