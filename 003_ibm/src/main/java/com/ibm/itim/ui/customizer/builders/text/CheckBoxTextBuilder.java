package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.ui.common.JspUtils;

import java.util.List;
import java.util.Locale;

/**
 * This builder class used by CheckBox Widget returns String, which is readable by user, of value
 * "True" or "False" that is Localized.
 *
 */
public class CheckBoxTextBuilder extends SimpleTextBuilder
{
   
   
    private Locale locale = null;
    
    /**
     * Constructor.
     */
    public CheckBoxTextBuilder(Locale locale)
    {
        this.locale = locale;
    }
    
    /**
     * Method used by CheckBox Widget classes.
     * This method returns String, which is readable by user, of value "True" or "False" that is Localized.
     * 
     * @param rawValue            ArrayList of a single value representing the attribute, String of "true" or "false"
     *                            is expected.
     */
    public String build(List rawValue)
    {
        // The list is first joined and escaped by the parent, so a single value "true" arrives
        // here as the string "true". An empty or null list becomes "", which matches neither
        // branch and is returned unchanged.
        String preBuilt = super.build(rawValue);
        return build(preBuilt);
    }
    
    /**
     * Method to return String, which is readable by user, of value "True" or "False" that is Localized.
     * @param rawValue            String of value "true" or "false" that is to be Localized.
     */
    public String build(String rawValue)
    {
    	// Compared ignoring case; any other value is returned unchanged
        if(rawValue.equalsIgnoreCase(Boolean.TRUE.toString()))
		{ 
            // The "TRUE" and "FALSE" keys are looked up for the locale given at construction, so
            // each builder renders in one locale only.
            return JspUtils.getText(locale, "TRUE");
		}
        else if(rawValue.equalsIgnoreCase(Boolean.FALSE.toString()))
		{ 
            return JspUtils.getText(locale, "FALSE");
		}
        else
		{ 
            // Any other value is passed through as it is. rawValue must not be null here, because
            // equalsIgnoreCase is called on it.
            return rawValue;
		}
    }
}
