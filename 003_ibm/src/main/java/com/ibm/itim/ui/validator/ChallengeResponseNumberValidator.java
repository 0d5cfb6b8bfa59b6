package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * This class validates the number of challenges and responses that has to be set by a user in the Password challenges
 * and response task. The valid range for the same is restricted between a minimum and maximum range. The maximum and
 * minimum values need to be changed from this file.
 *
 */
public class ChallengeResponseNumberValidator extends ITIMValidator {

    private static final String COPYRIGHT =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";
    /**
     * The range is inclusive, 1 to 5. getMessageInfo quotes these constants, so a change here
     * reaches both the check and the message.
     */
    private static final int MINIMUM_NUMBER = 1;
    private static final int MAXIMUM_NUMBER = 5;

    /**
     *
     * @see com.ibm.psw.wcl.core.validation.IValidator#getMessageInfo(TriggerContext, WComponent, Object)
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) {
        List messageInfos = new ArrayList();

        // create a runtime custom message
        CustomMessageInfo messageInfo =
            new CustomMessageInfo(tc.getLocale(), "INVALID_NUMBER_OF_CHALLENGES",
                UIMessageResources.class.getName(), super.getTmsId("INVALID_NUMBER_OF_CHALLENGES"),
                1, 0, new String[] { String.valueOf(MINIMUM_NUMBER),
                        String.valueOf(MAXIMUM_NUMBER) }, false);

        // determine if this is a consumer and hook up the TMS tag to the messagebox for localization of the message
        WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId(messageBox.getID());
        messageInfos.add(messageInfo);

        return messageInfos;
    }

    /**
     *
     * @see com.ibm.psw.wcl.core.validation.IValidator#isValid(TriggerContext, WComponent, Object)
     */
    public boolean isValid(TriggerContext tc, WComponent component, Object newValue) {
        // This starts false, so an enabled, visible component that is not an AWInputComponent is
        // reported invalid.
        boolean isValid = false;

        // A disabled or hidden component is always valid.
        if (component.isEnabled() && component.isVisible()) {
            // handle the AWInputComponent case.
            if (component instanceof AWInputComponent) {
                AWInputComponent inputComponent = (AWInputComponent)component;
                // The current value must not be null. toString would throw on null.
                String value = inputComponent.getCurrentValue().toString().trim();

                // A blank or all-space entry is accepted. For example, "   " is valid.
                if (value.equals(""))
                    isValid = true;

                else {
                    // test to see if we can parse as a int
                    try {
                        // For example, " 3 " trims to 3 and is valid, while "0", "6" and "2.5" are
                        // invalid.
                        int val = Integer.parseInt(value);

                        // this is the actual range check
                        if ((val >= MINIMUM_NUMBER && val <= MAXIMUM_NUMBER))
                            isValid = true;
                        else
                            isValid = false;
                    }
                    catch (NumberFormatException e) {
                        isValid = false;
                    }
                }
            }
        }// end if: check for isEnabled and isVisible
        else
            isValid = true;

        return isValid;
    }
}
