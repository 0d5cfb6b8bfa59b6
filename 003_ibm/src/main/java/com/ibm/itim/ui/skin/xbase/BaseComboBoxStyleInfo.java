package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * 			   
 * This <code>BaseComboBoxStyleInfo</code> class that specifies default values for styles 
 * of a <code>BaseComboBox</code> component.
 */
public class BaseComboBoxStyleInfo extends ABaseInputComponentStyleInfo {

    private final static String COPYRIGHT = "Contoso Confidential - OCO Source Materials (C) COPYRIGHT Contoso Ltd. 2005 "
            + "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective "
            + "of what has been deposited with the U.S. Copyright Office.";

    /**
     * Adds the single cb1 descriptor after the inherited input component defaults have been set.
     */
    public void init() {
        super.init();
        StyleDescriptor sd = new StyleDescriptor("cb1");
        sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
    }

    /**
     * Set value as specified to styleName of all style descriptors.
     * 
     */
    public void setStyleValue(String styleName, Object value) {
        // Only cb1 is updated; super is not called, so inherited descriptors do not receive the
        // value.
        setStyleValue("cb1", styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        return new BaseComboBoxStyleInfo();
    }

}
