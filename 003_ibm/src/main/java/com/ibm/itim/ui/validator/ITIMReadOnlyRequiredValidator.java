/*
 * Reports a field as valid only when it is disabled, hidden, or holds text that is not blank after
 * trimming; a null value counts as empty. It overrides only isValid, so a failure still produces
 * the FIELD_REQUIRED message from ITIMRequiredValidator.getMessageInfo. Its logger and log texts
 * use the parent class's package and name.
 */
package com.ibm.itim.ui.validator;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**ITIMReadOnlyRequiredValidator
 * 
 * Checks to make sure the value is greater than 0 length
 */
public class ITIMReadOnlyRequiredValidator extends ITIMRequiredValidator  {
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Holdings 2005 " +
	    "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger(ITIMRequiredValidator.class.getPackage().getName());

	public boolean isValid(final TriggerContext tc, final WComponent component, final Object newValue) {
        logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Comp.ID:"+component.getID());
        boolean isValid = false;

        if ( component.isEnabled() && component.isVisible() ) {
            if ( component instanceof AWInputComponent ) {
                AWInputComponent inputComponent = (AWInputComponent)component;
                
                // A null current value becomes an empty string, so the trim and length checks
                // below work on every input.
                String value =  (inputComponent.getCurrentValue() == null ? "" : inputComponent.getCurrentValue().toString());
                
                logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Value length:"+value.length()
                		+" Status:"+inputComponent.getStatus()
                		+" (NORMAL=0,REQ=1,ERR=2)");
                
                //is field empty?
                boolean isFieldEmpty = value.trim().length() == 0;
                
                // isValid starts false, so an enabled, visible component that is empty or is not
                // an AWInputComponent fails; for example, "  " trims to length 0 and fails.
                if ( !isFieldEmpty) {
                    isValid = true;
                } 
            }
        } else {
            //disabled or hidden components are always valid
            logger.log(Level.FINEST,">> ITIMRequiredValidator.isValid(): Enabled:"+component.isEnabled()+" Visible:"+component.isVisible());
        	isValid = true;
        }
        logger.log(Level.FINEST,"<< ITIMRequiredValidator.isValid:"+isValid);
        return isValid;
    }

}
