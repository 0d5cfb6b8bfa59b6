package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @see com.ibm.psw.wcl.core.validation.IValidator
 */
public class ACIPrincipalValidator extends ITIMValidator {

    /**
     * Checks that at least one principal checkbox of the form is checked.
     */
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) {

        boolean isValid = true;
        WForm form = null;

        // The validator can be attached to the form itself or to any input inside it. Either way
        // the checks run against the whole form.
        if (comp instanceof WForm)
            form = (WForm) comp;
        else
            form = AWInputComponent.findWForm(comp);

        // All five checkboxes must exist in the form under these ids. A missing one is null and
        // fails at isChecked.
        WCheckBox allCheckBox = (WCheckBox) form.getInputComponent("all");
        WCheckBox selfCheckBox = (WCheckBox) form.getInputComponent("self");
        WCheckBox subordinateCheckBox = (WCheckBox) form.getInputComponent("supervisor");
        WCheckBox serviceownerCheckBox = (WCheckBox) form.getInputComponent("serviceowner");
        WCheckBox groupsCheckBox = (WCheckBox) form.getInputComponent("name.checkbox.groups");

        // check that at least one checkbox is checked
        if (allCheckBox.isChecked() == false && selfCheckBox.isChecked() == false &&
                subordinateCheckBox.isChecked() == false && serviceownerCheckBox.isChecked() == false &&
                groupsCheckBox.isChecked() == false) {
            isValid = false;

            // invalid so set the textfield to invalid which will decorate all components associated to it
            WTextEntry hiddenEntry = (WTextEntry) form.findComponentById("textentry.hidden");
            // No single checkbox is at fault, so the hidden entry is marked instead. That entry is
            // what carries the invalid decoration.
            hiddenEntry.setStatus(2, true);
        }

        return isValid;
    }

    public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) {
        List messageInfos = new ArrayList();

        // create a runtime custom message
        String insert = NLSUtils.getText(tc.getLocale(), "PRINCIPAL_SELECTION");
        // The same localized text is supplied as both message arguments.
        CustomMessageInfo messageInfo =
            new CustomMessageInfo(tc.getLocale(), "ERROR_NO_SELECTION", UIMessageResources.class.getName(),
                super.getTmsId("ERROR_NO_SELECTION"), 1, 0, new Object[] { insert, insert },
                false);

        messageInfos.add(messageInfo);

        // determine if this is a consumer and hook up the TMS tag to the messagebox for localization of the message
        WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId(messageBox.getID());

        return messageInfos;
    }
}
