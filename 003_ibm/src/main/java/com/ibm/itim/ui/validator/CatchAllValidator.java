package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A validator class that trims the value of a WTextEntry, and reports
 * a WTextArea as invalid when the length of its trimmed value is greater
 * than its MAXLENGTH.
 */

public class CatchAllValidator extends ITIMValidator {

    /**
     * the copyright statement
     */
    public static final String COPYRIGHT =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(CatchAllValidator.class.getPackage().getName());

    /**
     * Trims text entries and checks the length of text areas.
     * @see com.ibm.psw.wcl.core.validation.IValidator#isValid(TriggerContext, WComponent, Object)
     */
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) {
        boolean isValid = true;

        // Text entries are always valid. They are only trimmed in place, and password fields are
        // skipped so their spaces are kept.
        if (comp instanceof WTextEntry) { // WTextEntry

            WTextEntry textField = (WTextEntry) comp;
            String value = (String) textField.getCurrentValue();

            if (value != null  && !textField.isPassword()) {
                value = value.trim();
                textField.setText(value);
            }
        }
        else if ((Object) comp instanceof WTextArea) { // WTextArea

            WTextArea textArea = (WTextArea) (Object) comp;

            // The limit falls back to 500 when MAXLENGTH is absent or not an integer. For example,
            // "abc" gives 500.
            int maxLength = 500; // default max length is 500
            String maxLengthStr = textArea.getAttribute("MAXLENGTH");

            if (maxLengthStr != null) {
                try {
                    // Zero or a negative MAXLENGTH parses without error. With "0", any text that
                    // is not blank is rejected.
                    maxLength = Integer.parseInt(maxLengthStr);
                }
                catch (NumberFormatException e) {
                    // keep the default max length
                }
            }

            String value = textArea.getCurrentValue();

            // A null value skips both the length check and the message box registration, and stays
            // valid.
            if (value instanceof String) {
                // The value is trimmed only for the check. Unlike a text entry, the text area's
                // own text is not updated.
                value = value.trim();

                // For example, with MAXLENGTH 10, "  hello world  " trims to 11 characters and is
                // invalid.
                if(value.length() > maxLength) {
                    isValid = false;
                }

                // The message box is registered on every non-null check, valid or not. It can be
                // null when the page holds no message box.
                WMessageBox messageBox = findFirstAvailableMessagebox(findParentPage(comp));
                super.addConsumer(messageBox);
            }
        }

        return isValid;
    }

    /**
     *
     * @see com.ibm.psw.wcl.core.validation.IValidator#getMessageInfo(TriggerContext, WComponent, Object)
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) {
        List messageInfos = new ArrayList();

        if ((Object) comp instanceof WTextArea) {

            WTextArea textArea = (WTextArea) (Object) comp;

            // This parsing must stay in step with isValid, so that the message quotes the same
            // limit that was enforced.
            int maxLength = 500; // default max length is 500
            String maxLengthStr = textArea.getAttribute("MAXLENGTH");

            if (maxLengthStr != null) {
                try {
                    maxLength = Integer.parseInt(maxLengthStr);
                }
                catch (NumberFormatException e) {
                    // keep the default max length
                }
            }

            // create a runtime custom message
            CustomMessageInfo messageInfo =
                new CustomMessageInfo(tc.getLocale(), "LENGTH_SHOULD_NOT_EXCEED", UIMessageResources.class.getName(),
                    super.getTmsId("LENGTH_SHOULD_NOT_EXCEED"), 1, 0,
                    new Object[] { new Integer(maxLength) }, false);

            // determine if this is a consumer and hook up the TMS tag to the messagebox for localization of the message
            WMessageBox messageBox = getMessageBox(comp);
            messageInfo.setId(messageBox.getID());

            messageInfos.add(messageInfo);
        }

        return messageInfos;
    }

    /**
     * Finds the first parent of the given input component, which is
     * a WNotebookPage, or WizardStep, or AWPage.
     *
     * @param comp input component
     * @return WContainer a parent WNotebookPage, or a WizardStep or AWPage
     */
    private WContainer findParentPage(WComponent comp) {
        // The component must have a notebook page, wizard step or page ancestor. Otherwise the
        // walk reaches null and getParent throws NullPointerException.
        WContainer output = comp.getParent();

        while (!((output instanceof WNotebookPage) ||
                output instanceof WWizardStep ||
                output instanceof AWPage)) {

            output = output.getParent();
        }

        return output;
    }

    /**
     * Returns a message box contained in the provided container, searching
     * nested containers as well. Returns null when the container holds
     * no message box.
     *
     * @param container the container to search
     * @return a messagebox
     */
    private WMessageBox findFirstAvailableMessagebox(WContainer container){
        WMessageBox mb = null;

        // A container that is not of the customizer container type yields null at once. Each match
        // overwrites mb, so the box returned is the last one found in child order.
        for(int index = 0; container.isOfType(com.ibm.itim.ui.customizer.widgets.WContainer.WCONTAINER_TYPE) && index < container.getChildComponentCount(); index++){
            WComponent comp = container.getChildComponent(index);

            if(comp.isOfType(WMessageBox.WMESSAGEBOX_TYPE) && comp instanceof WMessageBox){
                mb = (WMessageBox)comp;
            }
            else if(comp.isOfType(com.ibm.itim.ui.customizer.widgets.WContainer.WCONTAINER_TYPE)){
                comp = findMessageBox(comp);

                // A nested container with no message box leaves the earlier match in place.
                if(comp != null){
                    mb = (WMessageBox)comp;
                }
            }
        }

        return mb;
    }
}
