package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 *  This Validator validates if a String is unique in a collection.
 *  <p>
 *   
 *  This validator should be configured with a Collection of 
 *  objects of type String. 
 *  <p>
 */


public class UniqueNameValidator extends ITIMValidator
{
	/**
	 * This default is replaced by the constructor argument.
	 */
	Collection uniqueNames = new Vector(15);   
	
	public UniqueNameValidator(Collection uniqueNames)
	{
		// Keeps the caller's collection itself, so later changes to it affect validation.
		this.uniqueNames = uniqueNames; 
	}
	
	/**
	 * Returns true if the value contained in the input component is unique
	 * in the specified Collection.
	 * <p>
	 */
    
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) 
    {
        boolean result = false;
        // Disabled or hidden components always pass; a visible non-input component fails.
        if (comp != null && !(comp.isEnabled() && comp.isVisible()))
        {
           result = true;
        }
        else if (comp instanceof AWInputComponent) 
        {
            AWInputComponent inputComponent = (AWInputComponent)comp;
            // The match is case-sensitive and only the input is trimmed, so stored names with
            // spaces never match.
            result = !uniqueNames.contains(inputComponent.getCurrentValue().toString().trim());
        }
        return result;
    }
    
    /**
	 * Retrieves message info for invalid case and stores it in message box.
	 * This method does not return null. 
	 */
	
    public List getMessageInfo(TriggerContext tc, WComponent component, Object newValue)
    {
        List messagesInfo = new ArrayList();
        CustomMessageInfo messageInfo = new CustomMessageInfo(
				            					tc.getLocale(),
				            					"NOT_A_UNIQUE_NAME", 
				            					UIMessageResources.class.getName(), 
											    super.getTmsId("NOT_A_UNIQUE_NAME"),
												1, 
												0, 
												null,
												false);
        messagesInfo.add(messageInfo);

        WMessageBox messageBox = getMessageBox(component);
        messageInfo.setId(messageBox.getID());
       
        return messagesInfo;
    }
}
