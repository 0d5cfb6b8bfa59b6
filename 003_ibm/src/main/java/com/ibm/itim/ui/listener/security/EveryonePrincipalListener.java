/*
 * Handles the "Everyone" check box. It finds four principal check boxes in the same form as the
 * source box, and it finds the membership table and its add and remove buttons on the page. When
 * the box is checked, all four boxes are checked and disabled, and the table and both buttons are
 * disabled too. When it is unchecked, the four boxes are unchecked and enabled again.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;

/**
 * Listener for the "Everyone" check box. Checking it selects and locks all principal check boxes
 * and disables the membership table and its buttons; unchecking it clears and unlocks the check
 * boxes.
 */
public class EveryonePrincipalListener extends ITIMListener {
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        WCheckBox allCheckBox = (WCheckBox)ce.getSource();

        // The other boxes are looked up by id in the form that holds the clicked box, so they must
        // be in that same form.
        WForm form = AWInputComponent.findWForm(allCheckBox);

        WCheckBox selfCheckBox = (WCheckBox)form
                .getInputComponent("self");
        // The "supervisor" input is held in the variable named subordinateCheckBox.
        WCheckBox subordinateCheckBox = (WCheckBox)form
                .getInputComponent("supervisor");
        WCheckBox serviceownerCheckBox = (WCheckBox)form
                .getInputComponent("serviceowner");
        WCheckBox groupsCheckBox = (WCheckBox)form
                .getInputComponent("name.checkbox.groups");

        // The table and buttons are searched on the whole page rather than in the form, so they do
        // not have to be inside it.
        AWPage page = allCheckBox.getAWPage();

        WTable table = (WTable)page.findChildComponent("table_membership");
        WButton addButton = (WButton)page
                .findChildComponent("button.add.member");
        WButton removeButton = (WButton)page
                .findChildComponent("button.remove.member");

        if (allCheckBox.isChecked()) {

            // Each box is forced on and then locked, so no single principal can be cleared while
            // "Everyone" is selected.
            selfCheckBox.setChecked(true);
            selfCheckBox.setEnabled(false);

            subordinateCheckBox.setChecked(true);
            subordinateCheckBox.setEnabled(false);

            serviceownerCheckBox.setChecked(true);
            serviceownerCheckBox.setEnabled(false);

            groupsCheckBox.setChecked(true);
            groupsCheckBox.setEnabled(false);

            table.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        } else {
            // Unchecking clears all four boxes instead of restoring any earlier choices, and then
            // unlocks them.
            selfCheckBox.setChecked(false);
            selfCheckBox.setEnabled(true);

            subordinateCheckBox.setChecked(false);
            subordinateCheckBox.setEnabled(true);

            serviceownerCheckBox.setChecked(false);
            serviceownerCheckBox.setEnabled(true);

            groupsCheckBox.setChecked(false);
            groupsCheckBox.setEnabled(true);

        }
    }
}
