/*
 * Checks that the PASSWORD and CONFIRM_PASSWORD text entries of a form hold equal values, and on a
 * mismatch resets both and gives them error status 2. isValid finds the form from the component
 * and compares only when shouldValidate allows it for the current submit. getMessageInfo supplies
 * the single PASSWORD_MATCH_KEY message for a failure.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates that the password and confirm password entries of a form match.
 */
public class ITIMMatchValidator extends ITIMValidator {
	
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Holdings 2005 " +
    "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    public boolean isValid(final TriggerContext tc, final WComponent comp, final Object newValue) {
        boolean isValid = false;

        // The component may be the form itself or any input inside it; in both cases the named
        // entries are looked up on the form.
        WForm form = null;
        if (comp instanceof WForm)
            form = (WForm)comp;
        else
            form = AWInputComponent.findWForm(comp);    	
        
        // When the current submit does not call for validation, isValid stays false.
        if ( super.shouldValidate(tc, form) ) {
            final WTextEntry passwordEntry = (WTextEntry)form.getInputComponent("PASSWORD");
            final WTextEntry confirmPasswordEntry = (WTextEntry)form.getInputComponent("CONFIRM_PASSWORD");
            // Only the password entry's state is tested; if it is disabled, hidden or read-only,
            // the pair passes without a comparison.
            if (passwordEntry.isEnabled() && passwordEntry.isVisible() && !passwordEntry.isReadOnly())
            {
            	String password = (String)passwordEntry.getCurrentValue();
            	String confirmPassword = (String)confirmPasswordEntry.getCurrentValue();
            	
            	// String.equals is case-sensitive, and a null confirm value counts as a mismatch.
            	if (password.equals(confirmPassword)) {
            		isValid = true;
            	} else {
            		// Both entries are reset and flagged, not only the one that differs.
            		passwordEntry.reset();
            		confirmPasswordEntry.reset();
            		// 2: error status
            		passwordEntry.setStatus(2);
            		confirmPasswordEntry.setStatus(2);
            	}
            }else
            	isValid = true;
        }
        return isValid;
    }
    
    /**
     * Get a list of message info objects which define a list of error messages to represent
     * the failure of the validation.
     * @return a list of message info objects.
     */
    public List getMessageInfo(final TriggerContext tc, final WComponent comp, final Object newValue) {
        final List messageInfos = new ArrayList();
        // The TMS id comes from getTmsId, which takes the first ten characters of the localized
        // message.
        final CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(), "PASSWORD_MATCH_KEY", UIMessageResources.class.getName(), super.getTmsId("PASSWORD_MATCH_KEY"),
                1,
                0, null, false);

        messageInfos.add(messageInfo);
        final WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId( messageBox.getID() );
        return messageInfos;
    }
}
