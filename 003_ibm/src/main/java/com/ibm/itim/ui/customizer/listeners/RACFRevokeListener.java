/*
 * Couples a check box to a date chooser. When the box is checked, the chooser is set to "never"
 * and disabled. When it is unchecked, the chooser is enabled again. commandPerformed hands each
 * event to safeCommandPerformed and turns an ITIMUIException into a logged error and a message for
 * the user.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomSubForm;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RACFRevokeListener is an event handler for the revoke check box that
 * enables or disables the related revoke date chooser.
 */

public class RACFRevokeListener extends ITIMListener {

    /**
     * Logger for this package
     */
    private static final Logger log = Logger.getLogger(RACFRevokeListener.class
            .getPackage().getName());

    /** widget */
    protected CustomSubForm widget;

    /**
     * Id of the date chooser to look up under the check box's grandparent, so the chooser must sit
     * inside that same container.
     */
    protected String revokeDateId;

    public RACFRevokeListener(String revokeDateId) {
        this.revokeDateId = revokeDateId;
    }

    /**
     * Processes a command event.
     * 
     * @param ce
     *            the command event
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "RACFFilterListener internal error", e);
            addMessageInfoForException(e, this.locale);
        }
    }

    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        super.commandPerformed(ce);

        // The event source must be a WCheckBox, or this cast throws ClassCastException.
        if (((WCheckBox) ce.getSource()).isChecked()) {

            WDateChooser revokeDate = (WDateChooser) ((WCheckBox) ce
                    .getSource()).getParent().getParent().findComponentById(
                    revokeDateId);
            // Sets the never box first, so the disabled chooser carries the "never" state rather
            // than a date.
            revokeDate.getNeverCheckBox().setChecked(true);
            revokeDate.setEnabled(false);
        }

        else {
            WDateChooser revokeDate = (WDateChooser) ((WCheckBox) ce
                    .getSource()).getParent().getParent().findComponentById(
                    revokeDateId);
            // Unchecking only re-enables the chooser; its never box keeps the state it had.
            revokeDate.setEnabled(true);
        }
    }

}
