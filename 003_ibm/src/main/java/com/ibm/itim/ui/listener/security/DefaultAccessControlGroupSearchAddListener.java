package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.view.security.AbstractAccessControlView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Listener that adds the selected groups to the membership table of the
 * access control view.
 * 
 */
public class DefaultAccessControlGroupSearchAddListener extends FilterCommandListener implements ICommandListener {

	private static final Logger LOGGER = Logger.getLogger(DefaultAccessControlGroupSearchAddListener.class.getPackage()
	            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    /**
     * Upon a button or link press, add the selected groups and return to the
     * access control page
     * 
     * @param ce the command event
     */
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);
        
        // The groups ticked in the filter results.
        List selectedGroups = getSelectedResultsList(super.sessionWrapper);

        // Retrieve the access control view
        AbstractAccessControlView acView = 
				(AbstractAccessControlView) super.sessionWrapper.getAttribute(AbstractAccessControlView.ID);
        
        // Rows go straight into the membership model held by the access control view in the
        // session, so changes appear when the user returns.
        DefaultExtendedTableModel destinationTableModel = acView.getMembershipTableModel();

        // accumulate the groups into a set to remove duplicates
        Set groupsToAdd = new HashSet(10);
        Iterator groupRowIterator = selectedGroups.iterator();
        while (groupRowIterator.hasNext()) {
            Group group = (Group) groupRowIterator.next();
            String groupName = group.getName();
            String description = group.getDescription();

            // Each row is (group, name, description), the column layout the membership table
            // expects.
            Vector groupRowVector = new Vector(3);
            groupRowVector.add(group);
            groupRowVector.add(groupName);
            groupRowVector.add(description);

            // check membership table in case group already there
            Vector dataVector = destinationTableModel.getDataVector();
            if (!dataVector.contains(groupRowVector)) {
                // The set also drops repeats within this selection, because Vector hashCode and
                // equals are content-based.
                groupsToAdd.add(groupRowVector);
            }
        }

        // add them into the destination table (intermediate set prevents
        // duplicates as well)
        if (groupsToAdd.size() > 0) {
            Iterator iter = groupsToAdd.iterator();
            while (iter.hasNext()) {
                Vector groupRow = (Vector) iter.next();
                destinationTableModel.addRow(groupRow);
            }
        }

        // clear the group filter page before returning
        FilterResultsPageView filterView = GroupFilterView.get(super.sessionWrapper);
        // The filter page is cleared so the next group search starts empty.
        filterView.clearPage();
        String forwardPath = acView.getUrl();
        super.setForward(ce, forwardPath);
    }
}
