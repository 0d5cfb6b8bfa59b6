/*
 * Defines the default look of the image viewport: init registers twenty-one style descriptors,
 * with ids from vp0 to vp28 plus vp23a, and fifteen pan, corner, resize and blank images from one
 * resource bundle. The descriptors fall into coloured edge bars, spacers, stacked layers and two
 * hidden resize handles. setStyleValue adds nothing beyond the parent's behaviour, and
 * getNewInstance returns another object of this class.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 *         Style info for the <code>BaseImageViewport</code> class
 */
public class BaseImageViewportStyleInfo extends BaseContainerStyleInfo {

    public static final String COPYRIGHT = "Contoso Confidential - OCO Source Materials (C) COPYRIGHT Contoso Ltd. 2005 "
            + "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective "
            + "of what has been deposited with the U.S. Copyright Office.";

    /**
     * Unlike the sibling style infos, no super.init call is made, so nothing the parent's init
     * would register is added by this method.
     */
    public void init() {
        // Edge descriptors come in light and dark pairs whose ids differ by 8: vp1/vp9 and
        // vp4/vp12 carry a bottom border with centred text, vp8/vp16 and vp7/vp15 a right border
        // with centre vertical alignment. The light member uses background #7895BC with a #285078
        // border, the dark one #1A5898 with #0C2E51; for example vp4 plus 8 gives vp12, its dark
        // partner.
        StyleDescriptor sd = new StyleDescriptor("vp1");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#7895BC");
        sd.setStyleValue("border-bottom", "#285078 1px solid");
        sd.setStyleValue("text-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp9");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#1A5898");
        sd.setStyleValue("border-bottom", "#0C2E51 1px solid");
        sd.setStyleValue("text-align", "center");
        addStyleDescriptor(sd);

        // vp4 repeats vp1 exactly, and vp12 repeats vp9, yet each is its own descriptor, so
        // changing one id's colours leaves its duplicate unchanged.
        sd = new StyleDescriptor("vp4");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#7895BC");
        sd.setStyleValue("border-bottom", "#285078 1px solid");
        sd.setStyleValue("text-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp12");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#1A5898");
        sd.setStyleValue("border-bottom", "#0C2E51 1px solid");
        sd.setStyleValue("text-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp8");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#7895BC");
        sd.setStyleValue("border-right", "#285078 1px solid");
        sd.setStyleValue("vertical-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp16");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#1A5898");
        sd.setStyleValue("border-right", "#0C2E51 1px solid");
        sd.setStyleValue("vertical-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp7");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#7895BC");
        sd.setStyleValue("border-right", "#285078 1px solid");
        sd.setStyleValue("vertical-align", "center");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp15");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#1A5898");
        sd.setStyleValue("border-right", "#0C2E51 1px solid");
        sd.setStyleValue("vertical-align", "center");
        addStyleDescriptor(sd);

        // vp0 only centres content both ways and sets no colours.
        sd = new StyleDescriptor("vp0");
        sd.setStyleValue("text-align", "center");
        sd.setStyleValue("vertical-align", "center");
        addStyleDescriptor(sd);

        // Three 5px spacers: vp17 white and 5px high, vp18 white, 5px wide and unwrapped, vp19 a 5
        // by 5 block with no colour.
        sd = new StyleDescriptor("vp17");
        sd.setStyleValue("background-color", "#FFFFFF");
        sd.setStyleValue("height", "5px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp18");
        sd.setStyleValue("white-space", "nowrap");
        sd.setStyleValue("background-color", "#FFFFFF");
        sd.setStyleValue("width", "5px");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp19");
        sd.setStyleValue("width", "5px");
        sd.setStyleValue("height", "5px");
        sd.setStyleValue("display", "block");
        addStyleDescriptor(sd);

        // vp21 and vp22 start with the same 2px blue border but are separate descriptors, so
        // changing one does not change the other.
        sd = new StyleDescriptor("vp21");
        sd.setStyleValue("border", "solid 2px blue");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp22");
        sd.setStyleValue("border", "solid 2px blue");
        addStyleDescriptor(sd);

        // vp23 and vp23a differ only in cursor, se-resize against ne-resize, and share the 20 by
        // 20 size given to the two grapple images below. Both start hidden with z-index 100, above
        // the 99 and 98 layers.
        sd = new StyleDescriptor("vp23");
        sd.setStyleValue("cursor", "se-resize");
        sd.setStyleValue("z-index", "100");
        sd.setStyleValue("top", "0px");
        sd.setStyleValue("left", "0px");
        sd.setStyleValue("position", "relative");
        sd.setStyleValue("border", "0px");
        sd.setStyleValue("width", "20px");
        sd.setStyleValue("height", "20px");
        sd.setStyleValue("visibility", "hidden");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp23a");
        sd.setStyleValue("cursor", "ne-resize");
        sd.setStyleValue("z-index", "100");
        sd.setStyleValue("top", "0px");
        sd.setStyleValue("left", "0px");
        sd.setStyleValue("position", "relative");
        sd.setStyleValue("border", "0px");
        sd.setStyleValue("width", "20px");
        sd.setStyleValue("height", "20px");
        sd.setStyleValue("visibility", "hidden");
        addStyleDescriptor(sd);

        // vp24 and vp25 share z-index 99 with clipped overflow; vp25 also fills its container at
        // 100% and is positioned relatively at the origin.
        sd = new StyleDescriptor("vp24");
        sd.setStyleValue("z-index", "99");
        sd.setStyleValue("overflow", "hidden");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp25");
        sd.setStyleValue("z-index", "99");
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("width", "100%");
        sd.setStyleValue("height", "100%");
        sd.setStyleValue("top", "0px");
        sd.setStyleValue("left", "0px");
        sd.setStyleValue("position", "relative");
        addStyleDescriptor(sd);

        // vp26 is the only absolutely positioned descriptor and sits at z-index 100 with clipping,
        // above vp24 and vp25 at 99 and vp27 at 98.
        sd = new StyleDescriptor("vp26");
        sd.setStyleValue("z-index", "100");
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("top", "0px");
        sd.setStyleValue("left", "0px");
        sd.setStyleValue("position", "absolute");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("vp27");
        sd.setStyleValue("z-index", "98");
        sd.setStyleValue("top", "0px");
        sd.setStyleValue("left", "0px");
        sd.setStyleValue("position", "relative");
        sd.setStyleValue("border", "0px");
        addStyleDescriptor(sd);

        // vp28 reuses the light edge colour #7895BC for a 1px frame around centred, 2px-padded
        // content.
        sd = new StyleDescriptor("vp28");
        sd.setStyleValue("border", "1px solid #7895BC");
        sd.setStyleValue("text-align", "center");
        sd.setStyleValue("vertical-align", "center");
        sd.setStyleValue("padding", "2px");
        addStyleDescriptor(sd);

        // Arrow sizes are the same pair swapped: up and down use 13 then 10, left and right use 10
        // then 13.
        setImageValue("IMG_PAN_ARROW_UP", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_ARROW_UP"), "13", "10");
        setImageValue("IMG_PAN_ARROW_DOWN", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_ARROW_DOWN"), "13", "10");
        setImageValue("IMG_PAN_ARROW_LEFT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_ARROW_LEFT"), "10", "13");
        setImageValue("IMG_PAN_ARROW_RIGHT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_ARROW_RIGHT"), "10", "13");
        setImageValue("IMG_PAN_BOTTOM_LEFT_CELL", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_PAN_BOTTOM_LEFT_CELL"), "16", "16");
        setImageValue("IMG_PAN_BOTTOM_RIGHT_CELL", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_PAN_BOTTOM_RIGHT_CELL"), "16", "16");
        setImageValue("IMG_PAN_TOP_LEFT_CELL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_TOP_LEFT_CELL"), "16", "16");
        setImageValue("IMG_PAN_TOP_RIGHT_CELL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_TOP_RIGHT_CELL"), "16", "16");
        // Each _MO cell has the same 16, 16 size strings as its base corner cell.
        setImageValue("IMG_PAN_BOTTOM_LEFT_CELL_MO", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_PAN_BOTTOM_LEFT_CELL_MO"), "16", "16");
        setImageValue("IMG_PAN_BOTTOM_RIGHT_CELL_MO", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_PAN_BOTTOM_RIGHT_CELL_MO"), "16", "16");
        setImageValue("IMG_PAN_TOP_LEFT_CELL_MO", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_TOP_LEFT_CELL_MO"), "16", "16");
        setImageValue("IMG_PAN_TOP_RIGHT_CELL_MO", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_PAN_TOP_RIGHT_CELL_MO"), "16", "16");
        setImageValue("IMG_VPORT_RESIZE_GRAPPLE", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_VPORT_RESIZE_GRAPPLE"), "20", "20");
        setImageValue("IMG_VPORT_RESIZE_GRAPPLE_RTL", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_VPORT_RESIZE_GRAPPLE_RTL"), "20", "20");
        // IMG_BLANK is the only image given 0 for both size strings.
        setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_BLANK"), "0", "0");
    }

    /**
     * @see AStyleInfo#setStyleValue(String, Object)
     */
    public void setStyleValue(String styleName, Object value) {
        // Only delegates to the parent; unlike the bubble-help and menu-button classes it forwards
        // nothing to the vp ids itself.
        super.setStyleValue(styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        // Returns this exact class rather than a parent type; a subclass must override again to be
        // returned as its own type.
        return new BaseImageViewportStyleInfo();
    }
}
