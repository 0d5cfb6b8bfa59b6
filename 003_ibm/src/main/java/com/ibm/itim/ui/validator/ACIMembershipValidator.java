package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.security.AbstractAccessControlView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * @see com.ibm.psw.wcl.core.validation.IValidator
 *
 */
public class ACIMembershipValidator extends ITIMValidator {

    /**
     * Checks that a group membership has been entered when the groups checkbox
     * is checked and enabled.
     */
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) {

        boolean isValid = true;
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper((HttpServletRequest) tc.getRequest());
        // The view is read from the session under its class name. It is used only inside the
        // checked-and-enabled branch, so a missing view fails only there.
        AbstractAccessControlView view = (AbstractAccessControlView) sessionWrapper.getAttribute(AbstractAccessControlView.class.getName());
        // This validator must be attached to the groups checkbox. Any other component fails this
        // cast.
        WCheckBox groupsCheckbox = (WCheckBox) comp;

        // An unchecked or disabled checkbox is always valid, whatever the table holds.
        if (groupsCheckbox.isChecked() && groupsCheckbox.isEnabled()) {
            // check to see if the group membership has been filled in
            DefaultExtendedTableModel tableModel = view.getMembershipTableModel();

            // an empty membership table is invalid
            if (tableModel.getRowCount() == 0) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * This always returns exactly one message, whatever the component's value.
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) {
        List messageInfos = new ArrayList();

        // create a runtime custom message
        CustomMessageInfo messageInfo =
                new CustomMessageInfo(tc.getLocale(), "ERROR_ACI_MEMBERSHIP", UIMessageResources.class.getName(),
                    super.getTmsId("ERROR_ACI_MEMBERSHIP"), 1, 0, null, false);
        messageInfos.add(messageInfo);

        // determine if this is a consumer and hook up the TMS tag to the messagebox for localization of the message
        WMessageBox messageBox = getMessageBox(comp);
        // The message id is tied to the message box found for this component, so the text appears
        // in that box.
        messageInfo.setId(messageBox.getID());

        return messageInfos;
    }
}
