/*
 * Checks that an input component's text is a whole number between a minimum and a maximum, both
 * inclusive, and picks an error message that matches why the check failed. isValid parses the
 * trimmed value and records three flags in fields. getMessageInfo reads those flags, so it must
 * run after isValid on the same instance, as ITIMValidator.validate does. Empty, disabled or
 * hidden fields pass.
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

/**
 * Validates that the value of an input component is an integer within a range.
 */
public class ITIMIntValidator extends ITIMValidator {
   
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Holdings 2005 " +
	    "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /*
     * Defines if field is being validated for "Negative" input 
     */
	private boolean isNegative = false;
	
    /*
     * Defines if field is being validated for "Not in Range" input 
     */
	private boolean isNotInRange = false;
	
    /*
     * Defines if field is being validated for "Non-Integer" input 
     */
	private boolean isNotInt = false;
	
	/*
	 * Minimum value to allow user input, inclusively.
	 */
    private int min = 0;
    
    /*
     * Maximum value to allow user input, inclusively.
     */
    private int max = Integer.MAX_VALUE;
    
    /*
     * Logger
     */
    private static final Logger logger = Logger.getLogger("com.ibm.itim.ui");
    
	public ITIMIntValidator(int min, int max)  {
        super();
        this.min = min;
        this.max = max;
    }
    
	/**
	 * Keeps the defaults of min 0 and max Integer.MAX_VALUE, so any negative number fails and is
	 * reported as FIELD_IS_NEGATIVE.
	 */
	public ITIMIntValidator()  {
        super();
    }
    
	/**
	 * Picks one message by testing the flags in a fixed order: non-integer, then negative, then
	 * out of range, else FIELD_NOT_NUMERIC. For example, with min 0 and max 10 the input -3 sets
	 * both isNegative and isNotInRange, and the negative branch wins; with min 1 the same input
	 * gives FIELD_NOT_IN_RANGE.
	 */
	public List getMessageInfo(final TriggerContext tc, final WComponent comp, final Object newValue) {
        final List messageInfos = new ArrayList();
        final CustomMessageInfo messageInfo;
        
        if (this.isNotInt) {
           	messageInfo = new CustomMessageInfo(tc.getLocale(), 
                    "INT_REQUIRED",
                    UIMessageResources.class.getName(),
                    super.getTmsId("INT_REQUIRED"),
                    1,
                    0, null, false);       	
        }else if(this.min == 0 && this.max>=0 && this.isNegative){
           	messageInfo = new CustomMessageInfo(tc.getLocale(), 
                    "FIELD_IS_NEGATIVE",
                    UIMessageResources.class.getName(),
                    super.getTmsId("FIELD_IS_NEGATIVE"),
                    1,
                    0, null, false);       	

        }else if (this.isNotInRange) {
        	
        	//Set Message arguments based on min and max values
        	Object[] msgArgs = {String.valueOf(min), String.valueOf(max)};
        	
           	messageInfo = new CustomMessageInfo(tc.getLocale(), 
                    "FIELD_NOT_IN_RANGE",
                    UIMessageResources.class.getName(),
                    super.getTmsId("FIELD_NOT_IN_RANGE"),
                    1,
                    0, msgArgs, false);
        	
        }else{
        
        	// Reached when every flag stayed false, as for abc, which parseDouble rejects, or 1e3,
        	// which parseDouble accepts without a decimal point but parseInt rejects.
        	messageInfo = new CustomMessageInfo(tc.getLocale(), 
                    "FIELD_NOT_NUMERIC",
                    UIMessageResources.class.getName(),
                    super.getTmsId("FIELD_NOT_NUMERIC"),
                    1,
                    0, null, false);
        	
        }
        	
        final WMessageBox messageBox = getMessageBox(comp);
        // Links the message to the message box found for the component, by that box's ID.
        messageInfo.setId( messageBox.getID() );
        messageInfos.add(messageInfo);

        return messageInfos;
    }

	/**
	 * The flags live in fields and outlast a call, so they are cleared first; a flag left over
	 * from an earlier value would otherwise select the wrong message.
	 */
	public boolean isValid(final TriggerContext tc, final WComponent component, final Object newValue) {
        //Reset all is values before validation
    	isNegative 	 = false;
	    isNotInRange = false;
	    isNotInt     = false;
	    logger.log(Level.FINEST,">> ITIMIntValidator.isValid()");
	    
        boolean isValid = false;
        // An enabled, visible component that is not an AWInputComponent skips the inner branch and
        // keeps isValid false.
        if ( component.isEnabled() && component.isVisible() ) {
            if ( component instanceof AWInputComponent ) {
                AWInputComponent inputComponent = (AWInputComponent)component;
                String value = inputComponent.getCurrentValue().toString().trim();

                if ( value.length() != 0 ) {
                    try{
                    	// parseDouble rejects non-numeric text before the decimal-point test. A
                    	// value such as 12.5 passes it and sets isNotInt; Integer.parseInt then
                    	// throws, which leaves isValid false and INT_REQUIRED as the message.
                    	Double.parseDouble(value);
                    	isNotInt = (value.indexOf('.') != -1);
                    	int val = Integer.parseInt(value);
                    	// Both bounds are inclusive: with min 1 and max 5, the values 1 and 5 pass
                    	// while 0 and 6 fail.
                    	isValid = (val >= this.min) && (val <= this.max);
                    	isNegative = (val < 0); //isNegative (-ve value)
                    	isNotInRange = ( (val < this.min) || (val > this.max) );//isNotInRange
                    }catch(NumberFormatException nfe){
                    	// Covers any text that either parser rejects, including 12.5, 1e3 and
                    	// 3000000000, which is too large for an int; of these, only 12.5 has set a
                    	// flag.
                    	isValid = false;
                    }
                    
                } else {
                    // An empty or whitespace-only value counts as valid here.
                    isValid = true;
                }
            }
        } else {
            isValid = true;
        }
        //logging
        logger.finest("<< ITIMIntValidator.isNotInt:"+isNotInt);
	    logger.finest("<< ITIMIntValidator.isNotInRange:"+isNotInRange);
	    logger.finest("<< ITIMIntValidator.isNegative:"+isNegative);
	    logger.finest("<< ITIMIntValidator.isValid:"+isValid);
	    
	    logger.log(Level.FINEST,"<< ITIMIntValidator.isNotInt:"+isNotInt);
	    logger.log(Level.FINEST,"<< ITIMIntValidator.isNotInRange:"+isNotInRange);
	    logger.log(Level.FINEST,"<< ITIMIntValidator.isNegative:"+isNegative);
	    logger.log(Level.FINEST,"<< ITIMIntValidator.isValid:"+isValid);
        return isValid;
    }
}
