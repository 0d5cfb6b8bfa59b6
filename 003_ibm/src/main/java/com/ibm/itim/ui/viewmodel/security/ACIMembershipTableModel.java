package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Table model with one row per member group; column 0 holds the Group object itself and columns 1
 * and 2 its name and description.
 */
public class ACIMembershipTableModel extends DefaultExtendedTableModel {

    public ACIMembershipTableModel(Locale locale) {
        String[] groupTableColumnNames = { "", NLSUtils.getText(locale, "GROUP_NAME"), NLSUtils.getText(locale, "GROUP_DESC") };
        setColumnIdentifiers(groupTableColumnNames);
    }

    public ACIMembershipTableModel(String[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }
    
    /**
     * Adds a row for each member group of the access control to the view model
     * 
     * @param acisToShow the access control whose member groups are shown
     * 
     * @throws ITIMUIException
     */
    public void addMembership(AccessControl acisToShow) throws ITIMUIException
    {
        // Every member is cast to Group, so a member of any other type ends the loop with a
        // ClassCastException and leaves the rows added so far in place.
        Collection individualsOrGroupsOrSubsets = acisToShow.getMembers();
        for(Iterator aciToShowItr = individualsOrGroupsOrSubsets.iterator(); aciToShowItr.hasNext();){
            Group groupToAdd = (Group) aciToShowItr.next();
             
            // Row order must match the column identifiers: group, name, description.
            Vector rowVector = new Vector(3);
            rowVector.add(groupToAdd);
            rowVector.add(groupToAdd.getName());
            rowVector.add(groupToAdd.getDescription());
            
            // Rows are appended; existing rows are kept, so callers clear the model first to avoid
            // duplicates.
            this.addRow(rowVector);
        }
    }
    
    /**
     * Removes all rows from the model.
     */
    public void removeAllMembers()
    {
        int rowCount = super.getRowCount();
        
        // Always remove the last row 
        for (int index = rowCount - 1; index >= 0; index--)
        {
            super.removeRow(index);
        }
    }
}
