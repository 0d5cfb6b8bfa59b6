/*
 * Removes every selected row from the membership table of the access control view held in the
 * session. It then clears the selection and disables the remove button that fired the event.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.security.AbstractAccessControlView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.logging.Logger;

/**
 * Remove Membership/Giver from the Groups table
 * 
 */
public class DefaultAccessControlMembershipRemoveListener extends ITIMListener {

	private static final Logger LOGGER = Logger.getLogger(DefaultAccessControlMembershipRemoveListener.class.getPackage()
	            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        // The event source must be a WButton; any other source makes this cast throw.
        WButton removeButton = (WButton) ce.getSource();
        removeButton.getAWPage();

        // remove all selected rows
        AbstractAccessControlView acView = 
				(AbstractAccessControlView) super.sessionWrapper.getAttribute(AbstractAccessControlView.ID);
        DefaultExtendedTableModel tableModel = acView.getMembershipTableModel();

        // The loop re-reads the selection after each removal instead of walking one snapshot,
        // because removing a row moves the later rows up. With rows 2 and 5 selected, a snapshot
        // would later point at what was row 6. The loop ends only when the model reports no
        // selected rows.
        while (tableModel.getSelectedRowCount() > 0) {
            int[] selections = tableModel.getSelectedModelRows();
            int selection = selections[0];
            tableModel.removeRow(selection);
        }

        // clear the selection and disable the button
        tableModel.clearSelection(null);
        // With no selected rows left, the remove button is disabled.
        removeButton.setEnabled(false);
    }

}
