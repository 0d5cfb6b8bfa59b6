/*
 * Reacts to the Enable Challenge/Response checkbox by enabling or disabling the settings container
 * on the same form to match its checked state. The Remove button follows the checkbox too, but is
 * disabled whenever the challenges table model, read from the session under
 * "tablemodel.challenges", has no selected rows.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.logging.Logger;

/**
 * Listener for "Enable Challenge/Response" checkbox.
 * 
 */
public class SetChallengeResponseEnabledListener extends ITIMListener {

    private static final String copyright = Copyright.notice;
    private static final Logger logger = Logger.getLogger(
        SetChallengeResponseEnabledListener.class.getPackage().getName() );

    public void commandPerformed( CommandEvent ce )
    {
        super.commandPerformed(ce);

        WCheckBox enabledBox = (WCheckBox)ce.getSource();
        boolean isChecked = enabledBox.isChecked();
        logger.finest("Settings enabled: "+isChecked);
        // Enable/disable the settings container.
        WForm form = AWInputComponent.findParentWForm( enabledBox );
        WContainer container = (WContainer)form.findComponentById("container.settings");
        container.setEnabled( isChecked );

        // Enable/disable the "Remove" button as well.
        WButton removeButton = (WButton)form.findComponentById("button.remove");
        // The table model comes from the session rather than the form, so it must be stored under
        // this key before the checkbox fires.
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(
            ce.getTriggerContext() );
        DefaultExtendedTableModel challengesTableModel = (DefaultExtendedTableModel)wrapper.getAttribute(
            "tablemodel.challenges" );
        // Checked with two rows selected enables Remove; checked with none selected leaves it
        // disabled; unchecked disables it in both cases.
        if ( challengesTableModel.getSelectedModelRowCount() == 0 ) {
            removeButton.setEnabled( false );
        }
        else {
            removeButton.setEnabled( isChecked );
        }
    }
}
