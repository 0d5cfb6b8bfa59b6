package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is special case of date range validator.
 * It checks the startDate and endDate entered in the form and return if the input is valid.
 *
 */
public class ITIMDateRangeValidator extends ITIMValidator {

    /**
     * The copyright statement
     */
    @SuppressWarnings("unused")
    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    /**
     * These are the ids of form inputs that must be WDateChooser components. Any other type fails
     * the casts below.
     */
    private String startDateId;
    private String endDateId;

    public ITIMDateRangeValidator(String startDateId, String endDateId) {
        this.startDateId = startDateId;
        this.endDateId = endDateId;
    }

    /**
     * @see com.ibm.psw.wcl.core.validation.IValidator#isValid(TriggerContext, WComponent, Object)
     */
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) {
        boolean isValid = false;
        WForm form = null;

        // where this method is invoked from
        if (comp instanceof WForm) {
            form = (WForm) comp;
        }
        else {
            form = AWInputComponent.findWForm(comp);
        }

        // When validation is skipped, the method returns false, not true.
        if (super.shouldValidate(tc, form)) {
            AWInputComponent startDateEntry = form.getInputComponent(startDateId);
            AWInputComponent endDateEntry = form.getInputComponent(endDateId);

            // Only the start entry is checked for enabled and visible. The end date is read
            // regardless.
            if (startDateEntry.isEnabled() && startDateEntry.isVisible()) {
                String startDateString = (String) ((WDateChooser) (Object) startDateEntry).getCurrentValue();
                String endDateString = (String) ((WDateChooser) (Object) endDateEntry).getCurrentValue();
                // Both dates are parsed with the start chooser's format for this locale.
                DateFormat dateFormat = ((WDateChooser) (Object) startDateEntry).getDateFormat(tc.getLocale());
                long startDate = 0;
                long endDate = 0;

                try {
                    startDate = dateFormat.parse(startDateString).getTime();
                    endDate = dateFormat.parse(endDateString).getTime();
                } catch (ParseException pe) {
                    // If either date cannot be parsed, the method returns false and leaves both
                    // statuses untouched.
                    return false;
                }

                // Equal dates count as valid, so a range that starts and ends on the same date
                // passes.
                if (endDate >= startDate) {
                    isValid = true;

                    // be careful to reset the status if it is currently INVALID because the format
                    // is wrong. otherwise, this validator will reset the status to INDETERMINATE change an
                    // invalid component to a valid one.
                    if (startDateEntry.getStatus() != 2) {
                        startDateEntry.setStatus(1);
                        endDateEntry.setStatus(1);
                    }
                }
                else {
                    // Both entries are marked with status 2, so both fields are decorated rather
                    // than just one.
                    startDateEntry.setStatus(2);
                    endDateEntry.setStatus(2);
                } // end else
            }// end if: check for isEnabled and isVisible
            else {
                isValid = true;
            }
        } // end if: validate check

        return isValid;
    }

    /**
     * This always returns exactly one message, whatever the dates are.
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) {
        List messageInfos = new ArrayList();

        // create a runtime custom message
        CustomMessageInfo messageInfo =
            new CustomMessageInfo(tc.getLocale(), "INVALID_TIME_RANGE", UIMessageResources.class.getName(),
                super.getTmsId("INVALID_TIME_RANGE"), 1, 0, null, false);

        messageInfos.add(messageInfo);

        // determine if this is a consumer and hook up the TMS tag to the messagebox for localization of the message
        WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId(messageBox.getID());

        return messageInfos;
    }
}// end ITIMDateRangeValidator class
