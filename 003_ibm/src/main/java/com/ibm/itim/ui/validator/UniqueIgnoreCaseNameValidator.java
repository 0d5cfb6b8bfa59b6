package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *  This Validator validates if a String is unique in a collection.
 *  This Validator ignores case when checking for uniqueness.
 *  <p>
 *   
 *  This validator should be configured with a Collection of 
 *  objects of type String. 
 *  <p>
 */


public class UniqueIgnoreCaseNameValidator extends ITIMValidator
{
	/**
	 * Stores each configured name trimmed and lower-cased so lookups ignore case and surrounding
	 * spaces.
	 */
	Collection uniqueNames = new Vector(15); 
	
	public UniqueIgnoreCaseNameValidator(Collection uniqueNames)

	{
		/*
		 * Only objects of type String will be inserted into the Collection
		 */
		Iterator it = uniqueNames.iterator();
		String tempString;
		while(it.hasNext())
		{
			// Each element must be a String; a null element or another type throws here.
			tempString = ((String)it.next()).trim().toLowerCase();
			this.uniqueNames.add(tempString);
		}
	}
	
	/**
	 * Returns true if the value contained in the input component is unique
	 * in the specified Collection.
	 * <p>
	 */
    
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) 
    {
        boolean result = false;

        // Disabled or hidden components always pass; a component that is neither null-hidden nor
        // an input component fails.
        if (comp != null && !(comp.isEnabled() && comp.isVisible()))
        {
           result = true;
        }
        else if (comp instanceof AWInputComponent) 
        {
            AWInputComponent inputComponent = (AWInputComponent)comp;
            // The input is normalised like the stored names, so " Foo " matches "foo".
            result = !uniqueNames.contains(inputComponent.getCurrentValue().toString().trim().toLowerCase());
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
