package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Style info of a button: b1 for the button as it stands, b2 while the mouse is over it.
 */
public class BaseButtonStyleInfo extends ABaseInputComponentStyleInfo {

    /**
     * Adds b1 and b2 after the inherited input component defaults; they differ only in colours.
     */
    public void init() {
        // The inherited input component defaults are set up first; b1 and b2 come after them.
        super.init();
        StyleDescriptor sd = new StyleDescriptor("b1");
        sd.setStyleValue("font-family", IBaseSkinConstants.VALUE_FONT_FAMILY);
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#000000");
        sd.setStyleValue("background-color", "#D1D9E8");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-color", "#FFFFFF #82A2CA #82A2CA #FFFFFF");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("padding", "1px 6px 1px 6px");
        addStyleDescriptor(sd);

        // b2 is copied from b1, so the two share the font, padding and border width. The light and
        // dark border edges are swapped.
        sd = sd.copy("b2");
        sd.setStyleValue("color", "#FFFFFF");
        sd.setStyleValue("background-color", "#718FB8");
        sd.setStyleValue("border-color", "#354974 #FFFFFF #FFFFFF #354974");
        addStyleDescriptor(sd);
    }

    /**
     * Sets the value on b1 and b2.
     */
    public void setStyleValue(String styleName, Object value) {
        // Setting the value on both states keeps the hovered button from looking different in
        // anything but colour.
        setStyleValue("b1", styleName, value);
        setStyleValue("b2", styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        return new BaseButtonStyleInfo();
    }
}
