/*
 * Supplies the default look of the bubble-help component: init builds on the parent's defaults,
 * fills nine style descriptors addressed by the ids bh1 to bh9, and registers twelve named images
 * from one resource bundle. Descriptors are never passed to addStyleDescriptor here; they are
 * reached only by id through the inherited three-argument setStyleValue. The two-argument
 * setStyleValue override sends one property to the parent and to all nine ids, so one call
 * restyles the whole bubble.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BaseBubbleHelpStyleInfo extends BaseComponentStyleInfo {

    private final static String COPYRIGHT = "Contoso Confidential - OCO Source Materials (C) COPYRIGHT Contoso Ltd. 2006 "
            + "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective "
            + "of what has been deposited with the U.S. Copyright Office.";

    public void init() {
        // Runs first so the parent's defaults are in place before the bh ids are filled; any
        // two-argument setStyleValue the parent's init makes dispatches to the override below and
        // so also reaches bh1 to bh9.
        super.init();

        // The id variable is reassigned before each block, so each group of calls writes only to
        // the descriptor named just above it; every block sets font-size 10pt itself.
        String id = "bh1";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_TOP_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");

        id = "bh2";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_TOP_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");

        // bh3 matches bh1 and bh2 (top background image tiled horizontally) and adds right
        // alignment; bh7 and bh8 likewise share the bottom image with left alignment, while bh9 is
        // right-aligned.
        id = "bh3";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_TOP_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");
        setStyleValue(id, "text-align", "right");

        // bh4 and bh6 tile the left and right side images vertically with top alignment.
        id = "bh4";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_LEFT"));
        setStyleValue(id, "background-repeat", "repeat-y");
        setStyleValue(id, "vertical-align", "top");

        // bh5 is the only descriptor with no image: it takes a flat background colour, its own
        // font family and zero margins on all four sides.
        id = "bh5";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-color", "#F8FFC3");
        setStyleValue(id, "font-family", "Arial, Helvetica, sans-serif");
        setStyleValue(id, "margin-top", "0");
        setStyleValue(id, "margin-left", "0");
        setStyleValue(id, "margin-right", "0");
        setStyleValue(id, "margin-bottom", "0");

        id = "bh6";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_RIGHT"));
        setStyleValue(id, "background-repeat", "repeat-y");
        setStyleValue(id, "vertical-align", "top");

        id = "bh7";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");
        setStyleValue(id, "text-align", "left");

        id = "bh8";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");
        setStyleValue(id, "text-align", "left");

        id = "bh9";
        setStyleValue(id, "font-size", "10pt");
        setStyleValue(id, "background-image",
                new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_BACKGROUND"));
        setStyleValue(id, "background-repeat", "repeat-x");
        setStyleValue(id, "text-align", "right");

        // Each image is registered under the same name as its bundle key, with two size strings.
        // Every TOP piece uses 29 as its second value and every BOTTOM piece 28, while LEFT and
        // RIGHT use 5; the two background pieces use 5 as their first value and the pointer pieces
        // 20.
        setImageValue("IMG_BUBBLE_HELP_TOP_LEFT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_BUBBLE_HELP_TOP_LEFT"), "15", "29");
        setImageValue("IMG_BUBBLE_HELP_TOP_BACKGROUND", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_TOP_BACKGROUND"), "5", "29");
        setImageValue("IMG_BUBBLE_HELP_POINTER_TOP_LEFT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_POINTER_TOP_LEFT"), "20", "29");
        setImageValue("IMG_BUBBLE_HELP_POINTER_TOP_RIGHT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_POINTER_TOP_RIGHT"), "20", "29");
        setImageValue("IMG_BUBBLE_HELP_TOP_RIGHT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_TOP_RIGHT"), "15", "29");
        setImageValue("IMG_BUBBLE_HELP_LEFT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_BUBBLE_HELP_LEFT"), "15", "5");
        setImageValue("IMG_BUBBLE_HELP_RIGHT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources",
                "IMG_BUBBLE_HELP_RIGHT"), "15", "5");
        setImageValue("IMG_BUBBLE_HELP_BOTTOM_LEFT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_LEFT"), "15", "28");
        setImageValue("IMG_BUBBLE_HELP_BOTTOM_BACKGROUND", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_BACKGROUND"), "5", "28");
        setImageValue("IMG_BUBBLE_HELP_POINTER_BOTTOM_LEFT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_POINTER_BOTTOM_LEFT"), "20", "28");
        setImageValue("IMG_BUBBLE_HELP_POINTER_BOTTOM_RIGHT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_POINTER_BOTTOM_RIGHT"), "20", "28");
        setImageValue("IMG_BUBBLE_HELP_BOTTOM_RIGHT", new BundleResource(
                "com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BUBBLE_HELP_BOTTOM_RIGHT"), "15", "28");
    }

    /**
     * 
     * @see AStyleInfo#setStyleValue(String, Object)
     */
    public void setStyleValue(String styleName, Object value) {
        // Keeps the parent's handling of the property, then copies the same value into each of the
        // nine descriptors; a new bh id added in init must also be listed here or values set
        // through this method will skip it.
        super.setStyleValue(styleName, value);
        setStyleValue("bh1", styleName, value);
        setStyleValue("bh2", styleName, value);
        setStyleValue("bh3", styleName, value);
        setStyleValue("bh4", styleName, value);
        setStyleValue("bh5", styleName, value);
        setStyleValue("bh6", styleName, value);
        setStyleValue("bh7", styleName, value);
        setStyleValue("bh8", styleName, value);
        setStyleValue("bh9", styleName, value);
    }

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        // Returns this exact class rather than a parent type, keeping the nine-way forwarding in
        // setStyleValue; a subclass must override this again to be returned as its own type.
        return new BaseBubbleHelpStyleInfo();
    }

}
