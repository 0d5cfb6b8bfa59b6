package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Style info of a text entry: the te1 descriptor of its input field.
 */
public class BaseTextEntryStyleInfo extends ABaseInputComponentStyleInfo {

    /**
     * Adds te1 after the inherited input component defaults.
     */
    public void init() {
        // The inherited input component defaults are set up before te1 is added.
        super.init();
        StyleDescriptor sd = new StyleDescriptor("te1");
        sd.setStyleValue("font-family", IBaseSkinConstants.VALUE_FONT_FAMILY);
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-color", "#7F9DB9");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);
    }

    /**
     * Sets the value on te1.
     */
    public void setStyleValue(String styleName, Object value) {
        // te1 is the only descriptor this style info adds.
        setStyleValue("te1", styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        // Returning this class lets a copy keep te1 and this override of setStyleValue.
        return new BaseTextEntryStyleInfo();
    }
}
