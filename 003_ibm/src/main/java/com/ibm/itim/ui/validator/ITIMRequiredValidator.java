/*
 * Requires a non-blank value in an enabled, visible input component and, when that check fails,
 * builds the FIELD_REQUIRED message for the component's message box. isValid treats a null value
 * as empty and trims whitespace, so a field holding only spaces fails, while disabled or hidden
 * components always pass. ITIMValidator.validate calls getMessageInfo only after isValid returns
 * false.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**ITIMRequiredValidator
 * 
 * Checks to make sure the value is greater than 0 length
 */
public class ITIMRequiredValidator extends ITIMValidator {
      
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Holdings 2005 " +
	    "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger(ITIMRequiredValidator.class.getPackage().getName());
    
    /**
     * Returns a one-element list. The TMS id is the first ten characters of the localized
     * FIELD_REQUIRED text, and setId links the message to the message box found for the component.
     */
    public List getMessageInfo(final TriggerContext tc, final WComponent comp, final Object newValue) {
        final List messageInfos = new ArrayList();
        final CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(), "FIELD_REQUIRED", UIMessageResources.class.getName(), super.getTmsId("FIELD_REQUIRED"),
                1,
                0, null, false);
        
        final WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId( messageBox.getID() );
 
        messageInfos.add(messageInfo);
        return messageInfos;
    }
    

	public boolean isValid(final TriggerContext tc, final WComponent component, final Object newValue) {
        logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Comp.ID:"+component.getID());
        boolean isValid = false;
        // An enabled, visible component that is not an AWInputComponent falls through both
        // branches and returns false.
        if ( component.isEnabled() && component.isVisible() ) {
            if ( component instanceof AWInputComponent ) {
                AWInputComponent inputComponent = (AWInputComponent)component;
                
                String value =  (inputComponent.getCurrentValue() == null ? "" : inputComponent.getCurrentValue().toString());
                
                logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Value length:"+value.length()
                		+" Status:"+inputComponent.getStatus()
                		+" (NORMAL=0,REQ=1,ERR=2)");
                // The value is trimmed before it is measured: " a " passes with length 1, while "
                // " fails with length 0.
                isValid = (value.trim().length() > 0);
            }
        } else {
            logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Enabled:"+component.isEnabled()+" Visible:"+component.isVisible());
            isValid = true;
        }
        logger.log(Level.FINEST,"<< ITIMRequiredValidator.isValid:"+isValid);
        return isValid;
    }
}
