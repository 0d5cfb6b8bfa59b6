/*
 * Turns the group membership controls on or off to match the state of the check box that fired the
 * event.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;

public class GroupPrincipalSelectionListener extends ITIMListener {
    
    public void commandPerformed ( CommandEvent ce ) {
        super.commandPerformed(ce);
        
        // The event source must be the check box. The membership table and both buttons are looked
        // up by id on the same page, so every id must exist there, or the setEnabled calls below
        // throw a NullPointerException.
        WCheckBox groupCheckBox = (WCheckBox)ce.getSource();
        AWPage session = groupCheckBox.getAWPage();
        WTable groupMembersTable = (WTable)session.findChildComponent("table_membership");
        WButton addMember = (WButton)session.findChildComponent("button.add.member");
        WButton removeMember = (WButton)session.findChildComponent("button.remove.member");
        
        if (!groupCheckBox.isChecked()){
            groupMembersTable.setEnabled(false);
            addMember.setEnabled(false);
            removeMember.setEnabled(false);
        } else {
            groupMembersTable.setEnabled(true);
            addMember.setEnabled(true);
            // When the box is checked but no table row is selected, the remove button keeps
            // whatever enabled state it already had.
            if(groupMembersTable.getSelectedRowCount() > 0) {
                removeMember.setEnabled(true);
            } 
        }
    }
}
