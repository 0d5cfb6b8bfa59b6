/*
 * Adds two button descriptors, btnm1 and btnm2, and a menu-arrow image on top of the popup-menu
 * defaults set by the parent's init. The two-argument setStyleValue sends a property to the parent
 * and then to both descriptors, so one call restyles the whole button.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * 			  Base MenuButton StyleInfo
 */
public class BaseMenuButtonStyleInfo extends BasePopupMenuStyleInfo {

    private final static String COPYRIGHT = "Contoso Confidential - OCO Source Materials (C) COPYRIGHT Contoso Ltd. 2005 "
            + "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective "
            + "of what has been deposited with the U.S. Copyright Office.";

    public void init() {
        super.init();
        // font-size goes straight onto the descriptor; the other values go through the inherited
        // setStyleValue(descriptor, name, value) overload before addStyleDescriptor registers it.
        StyleDescriptor sd = new StyleDescriptor("btnm1");
        sd.setStyleValue("font-size", "10pt");
        setStyleValue(sd, "font-family", "Arial, Helvetica, sans-serif");
        setStyleValue(sd, "background-color", "#FFFFFF");
        setStyleValue(sd, "border-top-width", "1px");
        setStyleValue(sd, "border-style", "solid");
        setStyleValue(sd, "border-right-width", "1px");
        setStyleValue(sd, "border-bottom-width", "1px");
        setStyleValue(sd, "border-left-width", "1px");
        // The four colours follow CSS top, right, bottom, left order: the lighter #8CB1D1 on top
        // and left, the darker #336699 on right and bottom.
        setStyleValue(sd, "border-color", "#8CB1D1 #336699 #336699 #8CB1D1");
        setStyleValue(sd, "background-image", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUTTON_MOUSE_OVER"));
        addStyleDescriptor(sd);

        // btnm2 puts white text on #6C90C1, with one border colour on all four sides and no
        // background image.
        sd = new StyleDescriptor("btnm2");
        sd.setStyleValue("font-size", "10pt");
        setStyleValue(sd, "font-family", "Arial, Helvetica, sans-serif");
        setStyleValue(sd, "color", "#FFFFFF");
        setStyleValue(sd, "background-color", "#6C90C1");
        setStyleValue(sd, "border-color", "#8CB1D1 #8CB1D1 #8CB1D1 #8CB1D1");
        setStyleValue(sd, "border-style", "solid");
        setStyleValue(sd, "border-top-width", "1px");
        setStyleValue(sd, "border-right-width", "1px");
        setStyleValue(sd, "border-bottom-width", "1px");
        setStyleValue(sd, "border-left-width", "1px");
        addStyleDescriptor(sd);

        // Registered without size strings, unlike the images in the other style infos.
        setImageValue("IMG_BUTTON_MENU_ARROW", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUTTON_MENU_ARROW"));
    }

    /**
     * Set value as specified to styleName of all style descriptors.
     * 
     */
    public void setStyleValue(String styleName, Object value) {
        // The parent is updated first, then btnm1 and btnm2; a new btnm id must be added here to
        // receive these values.
        super.setStyleValue(styleName, value);
        setStyleValue("btnm1", styleName, value);
        setStyleValue("btnm2", styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        return new BaseMenuButtonStyleInfo();
    }

}
