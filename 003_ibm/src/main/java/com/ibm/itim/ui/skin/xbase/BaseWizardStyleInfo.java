/*
 * Builds the style sheet for wizard screens. init() creates eighteen named style descriptors, some
 * of them hyperlink descriptors, and registers each one with addStyleDescriptor. It also registers
 * five images from the BaseSkinResources bundle. The one-property setStyleValue then copies a
 * single CSS property to every one of those eighteen names, so a value such as a font can be
 * overridden across the whole wizard at once. getNewInstance supplies fresh copies of this class.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.HyperlinkStyleDescriptor;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Provides uniform description of styles for wizard UI elements.
 */
public class BaseWizardStyleInfo extends BaseContainerStyleInfo {

    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Registers every wizard descriptor and image; the one-property setStyleValue relies on all
     * eighteen names created here.
     */
    public void init() {
        // Outer wizard box: black text on white inside a 1px solid border.
        StyleDescriptor sd = new StyleDescriptor("wiz1");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#000000");
        sd.setStyleValue("background-color", "#ffffff");
        sd.setStyleValue("border-color", "#5c7ba0");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);

        // Bottom breadCrumbBar table
        sd = new StyleDescriptor("wiz12");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#5078a0");
        sd.setStyleValue("background-color", "#5078a0");
        sd.setStyleValue("border-width", "0px");
        addStyleDescriptor(sd);

        // breadCrumbBar image
        sd = new StyleDescriptor("wiz2");
        // The background image is tiled horizontally from the top-left and does not scroll with
        // the content; the same bundle key is also registered as an image value at the end of
        // init.
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#000000");
        sd.setStyleValue("background-color", "#708eb7");
        sd.setStyleValue("vertical-align", "top");
        sd.setStyleValue("background-repeat", "repeat-x");
        sd.setStyleValue("background-position", "left top");
        sd.setStyleValue("background-attachment", "fixed");
        sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_WIZARD_BACKGROUND"));
        addStyleDescriptor(sd);

        // wiz3, wiz4 and wiz5 hold identical values but are separate descriptors, so editing one
        // here leaves the other two unchanged.
        sd = new StyleDescriptor("wiz3");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#ffffff");
        sd.setStyleValue("vertical-align", "middle");
        sd.setStyleValue("padding", "2px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz4");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#ffffff");
        sd.setStyleValue("vertical-align", "middle");
        sd.setStyleValue("padding", "2px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz5");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#ffffff");
        sd.setStyleValue("vertical-align", "middle");
        sd.setStyleValue("padding", "2px");
        addStyleDescriptor(sd);

        // HyperlinkStyleDescriptor is assigned to the StyleDescriptor variable and registered the
        // same way; wiz16 differs from wiz17 and wiz18 by its bold weight and non-white color.
        sd = new HyperlinkStyleDescriptor("wiz16");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("font-weight", "bold");
        sd.setStyleValue("color", "#ffef9c");
        addStyleDescriptor(sd);

        sd = new HyperlinkStyleDescriptor("wiz17");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("font-weight", "normal");
        sd.setStyleValue("color", "#ffffff");
        addStyleDescriptor(sd);

        sd = new HyperlinkStyleDescriptor("wiz18");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("font-weight", "normal");
        sd.setStyleValue("color", "#ffffff");
        addStyleDescriptor(sd);

        // wiz6 and wiz8 carry the same font size and background color.
        sd = new StyleDescriptor("wiz6");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#b5c5dd");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz7");
        sd.setStyleValue("font-size", "12pt");
        sd.setStyleValue("color", "#003060");
        sd.setStyleValue("font-weight", "bold");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz8");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#b5c5dd");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz9");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#003060");
        addStyleDescriptor(sd);

        // Padded panel of 15px with a 1px solid white border.
        sd = new StyleDescriptor("wiz10");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#b5c5dd");
        sd.setStyleValue("padding", "15px");
        sd.setStyleValue("border-color", "#ffffff");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz11");
        sd.setStyleValue("font-size", "10pt");
        // CSS shorthand in top, right, bottom, left order: 0px top, 15px at each side and 30px at
        // the bottom.
        sd.setStyleValue("padding", "0px 15px 30px 15px");
        addStyleDescriptor(sd);

        // wiz13, wiz14 and wiz15 differ only in their gray background; a line height of 0px keeps
        // text from adding to the element's height.
        sd = new StyleDescriptor("wiz13");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#c0c0c0");
        sd.setStyleValue("line-height", "0px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz14");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#f0f0f0");
        sd.setStyleValue("line-height", "0px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("wiz15");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-color", "#d8d8d8");
        sd.setStyleValue("line-height", "0px");
        addStyleDescriptor(sd);

        // Unlike the step images below, IMG_BLANK is registered without size arguments.
        setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_BLANK"));

        // Both size arguments are 16 for each step-state image.
        setImageValue("IMG_WIZARD_STEP_COMPLETE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_WIZARD_STEP_COMPLETE"), "16", "16");

        setImageValue("IMG_WIZARD_STEP_CURRENT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_WIZARD_STEP_CURRENT"), "16", "16");

        // Separate image for the current step in right-to-left layouts.
        setImageValue("IMG_WIZARD_STEP_CURRENT_RTL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_WIZARD_STEP_CURRENT_RTL"), "16", "16");

        setImageValue("IMG_WIZARD_BACKGROUND", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_WIZARD_BACKGROUND"));
    }

    /**
     * Sets one CSS property on all eighteen descriptors from init, for example
     * setStyleValue("font-size", "12pt") changes all of them to 12pt. A descriptor added later
     * must also be added to this list, or it will not receive the value.
     */
    public void setStyleValue(String styleName, Object value) {

        setStyleValue("wiz1", styleName, value);
        setStyleValue("wiz12", styleName, value);
        setStyleValue("wiz2", styleName, value);
        setStyleValue("wiz3", styleName, value);
        setStyleValue("wiz4", styleName, value);
        setStyleValue("wiz5", styleName, value);
        setStyleValue("wiz6", styleName, value);
        setStyleValue("wiz7", styleName, value);
        setStyleValue("wiz9", styleName, value);
        setStyleValue("wiz10", styleName, value);
        setStyleValue("wiz13", styleName, value);
        setStyleValue("wiz14", styleName, value);
        setStyleValue("wiz15", styleName, value);
        setStyleValue("wiz8", styleName, value);
        setStyleValue("wiz11", styleName, value);
        setStyleValue("wiz16", styleName, value);
        setStyleValue("wiz17", styleName, value);
        setStyleValue("wiz18", styleName, value);
    }

    /**
     * Always returns a BaseWizardStyleInfo, so a subclass that does not override this gets an
     * instance of this class, not of itself.
     */
    protected AStyleInfo getNewInstance() {
        return new BaseWizardStyleInfo();
    }

}
