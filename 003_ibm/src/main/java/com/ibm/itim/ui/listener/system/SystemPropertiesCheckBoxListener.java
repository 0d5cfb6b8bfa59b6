/*
 * Keeps the generated-password checkbox consistent with the password-editing checkbox on the
 * system properties page. The view is read from the session under a fixed key, and the page under
 * the view's page name, so both must be in the session before an event arrives.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.system.SystemPropsView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WCheckBox;

/**
 * processes the check box events in the system properties view.
 * 
 */
public class SystemPropertiesCheckBoxListener extends ITIMListener {

    protected SessionWrapper wrapper;

    public SystemPropertiesCheckBoxListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void commandPerformed(CommandEvent ce) {
        SystemPropsView view = (SystemPropsView) wrapper
                .getAttribute("view_sysprops_session_id");
        AWPage page = (AWPage) wrapper.getAttribute(view.getPageName());
        WCheckBox enablePasswordEditingCBox = (WCheckBox) page
                .findComponentById(view.getEnablePasswordEditingId());
        WCheckBox showGenPasswordCBox = (WCheckBox) page
                .findComponentById(view.getShowGenPasswordId());
        // Checking editing clears and locks the generated-password box; unchecking only unlocks
        // it, without restoring its earlier check.
        if (enablePasswordEditingCBox.isChecked()) {
            // if checked, uncheck and disable generated password checkbox
            showGenPasswordCBox.setChecked(false);
            showGenPasswordCBox.setEnabled(false);
        } else {
            // enable generated password checkbox
            showGenPasswordCBox.setEnabled(true);
        }
    }

}
