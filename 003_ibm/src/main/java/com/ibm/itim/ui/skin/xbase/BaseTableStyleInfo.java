/*
 * Builds the style and image settings for a table skin. init fills the object with fifteen named
 * style descriptors, each a set of CSS property values, and then registers table images by name.
 * Each image points at a key in one resource bundle, and most carry two size strings. The
 * setStyleValue override takes one CSS property and sends it to all fifteen descriptors, so its
 * name list and the names created in init must stay the same set. getNewInstance gives callers a
 * fresh instance of this class rather than of the parent.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Adds table-specific descriptors and images on top of the container parent class and holds no
 * instance fields of its own.
 */
public class BaseTableStyleInfo extends BaseContainerStyleInfo {
    public static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT "
            + "IBM Corp. 2005 The source code for this program is not "
            + "published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";
    
    /**
     * Does nothing beyond the parent constructor, and the descriptors and images of this class are
     * added in init.
     */
    public BaseTableStyleInfo() {
        super();
    }

    /**
     * Each descriptor is built fully and then passed to addStyleDescriptor. Every descriptor sets
     * font-size to 10pt, and that is the kind of property one setStyleValue call can later change
     * across all of them.
     */
    public void init() {

        // Declared without a value and assigned only for the two descriptors that need a
        // background image, tbl11 and tbl13.
        BundleResource resource;
        
        // sd is reused for every descriptor, but each block starts with a new StyleDescriptor.
        // Reassigning sd therefore never alters a descriptor already handed to addStyleDescriptor,
        // whereas setting values on the old object could change an earlier entry.
        StyleDescriptor sd = new StyleDescriptor("tbl1");
        sd.setStyleValue("background-color", "#f0f0f0");
        sd.setStyleValue("border-color", "#88a4d7");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl2");
        sd.setStyleValue("background-color", "#f0f0f0");
        // The four-value border-color follows CSS order top, right, bottom, left, so white goes to
        // the top and left edges and the second color to the right and bottom edges.
        sd.setStyleValue("border-color", "#ffffff #d1d9e8 #d1d9e8 #ffffff");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("padding", "2px");
        // text-overflow ellipsis takes effect only when overflow is not visible. That is why every
        // descriptor with ellipsis also sets overflow to hidden, and removing it would stop the
        // truncation mark from showing.
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("text-overflow", "ellipsis");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        // Has the same properties as tbl2 with other color values. The pairs tbl2/tbls2 and
        // tbl3/tbls3 differ only in colors, so they keep the same layout only if spacing and
        // overflow are edited in both.
        sd = new StyleDescriptor("tbls2");
        sd.setStyleValue("background-color", "#c4d1ff");
        sd.setStyleValue("border-color", "#eaecfd #8393c4 #8393c4 #eaecfd");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("padding", "2px");
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("text-overflow", "ellipsis");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        // Sets border-width to 0px and gives no border-style, so no border is drawn, while margin
        // 5px adds space outside the box. tbls3 below changes only the background color.
        sd = new StyleDescriptor("tbl3");
        sd.setStyleValue("background-color", "#f0f0f0");
        sd.setStyleValue("margin", "5px");
        sd.setStyleValue("border-width", "0px");
        sd.setStyleValue("padding", "2px");
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("text-overflow", "ellipsis");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbls3");
        sd.setStyleValue("background-color", "#c4d1ff");
        sd.setStyleValue("margin", "5px");
        sd.setStyleValue("border-width", "0px");
        sd.setStyleValue("padding", "2px");
        sd.setStyleValue("overflow", "hidden");
        sd.setStyleValue("text-overflow", "ellipsis");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("tbl9");
        sd.setStyleValue("border-color", "#d1d9e8");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl10");
        sd.setStyleValue("border-color", "#ffffff #82a2ca #82a2ca #ffffff");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        sd.setStyleValue("font-size", "10pt");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl7");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#000000");
        sd.setStyleValue("background-color", "#d1d9e8");
        sd.setStyleValue("border-color", "#ffffff #d1d9e8 #d1d9e8 #ffffff");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);

        // Holds exactly the same six values as tbl7. Because the two are registered under separate
        // names, changing one leaves the other as it was.
        sd = new StyleDescriptor("tbl15");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#000000");
        sd.setStyleValue("background-color", "#d1d9e8");
        sd.setStyleValue("border-color", "#ffffff #d1d9e8 #d1d9e8 #ffffff");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);
         
        sd = new StyleDescriptor("tbl8");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("border-color", "#8cb1d1");
        sd.setStyleValue("border-style", "solid");
        // Border-width in CSS order top, right, bottom, left draws only a 1px bottom edge, and the
        // color and style above apply to that edge alone.
        sd.setStyleValue("border-width", "0px 0px 1px 0px");
        sd.setStyleValue("padding", "15px");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl12");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("color", "#ffffff");
        sd.setStyleValue("background-color", "#718fb8");
        addStyleDescriptor(sd);

        sd = new StyleDescriptor("tbl11");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-repeat", "repeat-x");
        sd.setStyleValue("background-position", "left top");
        // Uses the same bundle key that is registered below as the IMG_TABLE_ACTIONBAR_TOP image.
        // Here it is tiled as a background, repeated horizontally from the left top corner, and
        // line-height is set to zero.
        resource = new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_TOP");
        sd.setStyleValue("background-image", resource);
        sd.setStyleValue("line-height", "0px");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl13");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("background-repeat", "repeat-x");
        sd.setStyleValue("background-position", "left top");
        // Mirrors tbl11 with the bottom action-bar image. As in tbl11, the descriptor receives the
        // BundleResource object itself as the value rather than a string.
        resource = new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_BOTTOM");
        sd.setStyleValue("background-image", resource);
        sd.setStyleValue("line-height", "0px");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl14");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("font-weight", "normal");
        sd.setStyleValue("color", "#ffffff");
        sd.setStyleValue("background-color", "#718fb8");
        sd.setStyleValue("border-color", "#a2b8d7 #5C7BA0 #5C7BA0 #a2b8d7");
        sd.setStyleValue("border-style", "solid");
        sd.setStyleValue("border-width", "1px");
        addStyleDescriptor(sd);
        
        sd = new StyleDescriptor("tbl_footer_status_text");
        sd.setStyleValue("font-size", "10pt");
        sd.setStyleValue("font-weight", "normal");
        addStyleDescriptor(sd);
 
        // Each image is registered under a name equal to its key in BaseSkinResources and carries
        // two size strings. Calls without sizes, such as IMG_TABLE_SPACER and the action-bar top
        // and bottom images, use the shorter overload.
        setImageValue("IMG_TABLE_PREVIOUS", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_PREVIOUS"), "23", "23");
        setImageValue("IMG_TABLE_NEXT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_NEXT"), "23", "23");

        setImageValue("IMG_TABLE_RADIO_ON", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_RADIO_ON"), "15", "15");
        setImageValue("IMG_TABLE_RADIO_OFF", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_RADIO_OFF"), "15", "15");
        setImageValue("IMG_TABLE_SELECT_ON", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SELECT_ON"), "15", "15");
        setImageValue("IMG_TABLE_SELECT_OFF", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SELECT_OFF"), "15", "15");
        setImageValue("IMG_TABLE_BOOLEAN_FALSE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_BOOLEAN_FALSE"), "14", "14");
        setImageValue("IMG_TABLE_BOOLEAN_TRUE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_BOOLEAN_TRUE"), "14", "14");
        setImageValue("IMG_TABLE_SELECT_ALL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SELECT_ALL"), "32", "32");
        setImageValue("IMG_TABLE_DESELECT_ALL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_DESELECT_ALL"), "32", "32");
        setImageValue("IMG_TABLE_SHOW_FILTER_ROW", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SHOW_FILTER_ROW"), "32", "32");
        setImageValue("IMG_TABLE_HIDE_FILTER_ROW", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_HIDE_FILTER_ROW"), "32", "32");
        setImageValue("IMG_TABLE_CLEAR_FILTERS", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_CLEAR_FILTERS"), "32", "32");
        setImageValue("IMG_TABLE_CLEAR_SORTS", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_CLEAR_SORTS"), "32", "32");
        setImageValue("IMG_TABLE_EDIT_SORT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_EDIT_SORT"), "32", "32");
        setImageValue("IMG_TABLE_COLLAPSE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_COLLAPSE"), "32", "32");
        setImageValue("IMG_TABLE_EXPAND", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_EXPAND"), "32", "32");
        setImageValue("IMG_TABLE_SPACER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SPACER"));
        setImageValue("IMG_TABLE_APPLY_FILTER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_APPLY_FILTER"), "14", "14");
        setImageValue("IMG_TABLE_UNAPPLY_FILTER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_UNAPPLY_FILTER"), "14", "14");
        setImageValue("IMG_TABLE_RECYCLE_FILTER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_RECYCLE_FILTER"), "14", "14");
        // Six ascending and six descending sort images, suffixed 0 to 5, all use sizes 16 and 16,
        // and IMG_TABLE_NOT_SORTED below uses the same sizes.
        setImageValue("IMG_TABLE_SORT_ASCENDING_0", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_0"), "16", "16");
        setImageValue("IMG_TABLE_SORT_ASCENDING_1", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_1"), "16", "16");
        setImageValue("IMG_TABLE_SORT_ASCENDING_2", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_2"), "16", "16");
        setImageValue("IMG_TABLE_SORT_ASCENDING_3", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_3"), "16", "16");
        setImageValue("IMG_TABLE_SORT_ASCENDING_4", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_4"), "16", "16");
        setImageValue("IMG_TABLE_SORT_ASCENDING_5", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_ASCENDING_5"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_0", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_0"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_1", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_1"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_2", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_2"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_3", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_3"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_4", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_4"), "16", "16");
        setImageValue("IMG_TABLE_SORT_DESCENDING_5", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SORT_DESCENDING_5"), "16", "16");
        setImageValue("IMG_TABLE_NOT_SORTED", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_NOT_SORTED"), "16", "16");
        // Unlike the square images around it, the divider passes two different size values, 15 and
        // 22, as does the left-middle action-bar piece with 6 and 28.
        setImageValue("IMG_TABLE_DIVIDER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_DIVIDER"), "15", "22");
        setImageValue("IMG_TABLE_SHOW_ACTIONBAR", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_SHOW_ACTIONBAR"), "32", "32");
        setImageValue("IMG_TABLE_HIDE_ACTIONBAR", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_HIDE_ACTIONBAR"), "32", "32");
        setImageValue("IMG_TABLE_ACTIONBAR_LEFT_TOP", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_LEFT_TOP"), "6", "6");
        setImageValue("IMG_TABLE_ACTIONBAR_LEFT_MID", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_LEFT_MID"), "6", "28");
        setImageValue("IMG_TABLE_ACTIONBAR_LEFT_BTM", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_LEFT_BTM"), "6", "6");
        // Registered without sizes, and these same keys back the repeat-x backgrounds of tbl11 and
        // tbl13.
        setImageValue("IMG_TABLE_ACTIONBAR_TOP", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_TOP"));
        setImageValue("IMG_TABLE_ACTIONBAR_BOTTOM", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_ACTIONBAR_BOTTOM"));
        // IMG_BLANK is the only entry whose name lacks the IMG_TABLE prefix, and it uses the same
        // bundle with the smallest sizes, 1 and 1.
        setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BLANK"), "1", "1");
        setImageValue("IMG_TABLE_CONFIGURE_COLUMNS", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TABLE_CONFIGURE_COLUMNS"), "32", "32");

    }

    /**
     * Overrides the two-argument form and does not call the parent version. Instead it calls the
     * three-argument setStyleValue once for each of the fifteen descriptor names that init
     * registers. For example, setStyleValue("font-size", "12pt") makes fifteen calls, from tbl1
     * through tbl_footer_status_text, each passing font-size and 12pt for a descriptor that init
     * set to 10pt. A descriptor added to init but not to this list would be left out of such
     * calls.
     */
    public void setStyleValue(String styleName, Object value) {
        setStyleValue("tbl1",styleName,value);   
        setStyleValue("tbl2",styleName,value);
        setStyleValue("tbls2",styleName,value);    
        setStyleValue("tbl3",styleName,value);
        setStyleValue("tbls3",styleName,value);
        setStyleValue("tbl9",styleName,value);
        setStyleValue("tbl10",styleName,value);
        // The order here differs from init, with tbl7 before tbl8 and tbl15 near the end, because
        // each call names its descriptor directly rather than relying on position.
        setStyleValue("tbl7",styleName,value);
        setStyleValue("tbl8",styleName,value);
        setStyleValue("tbl12",styleName,value);
        setStyleValue("tbl11",styleName,value);
        setStyleValue("tbl13",styleName,value);
        setStyleValue("tbl14",styleName,value);
        setStyleValue("tbl15",styleName,value);
        setStyleValue("tbl_footer_status_text",styleName,value);

    }     
    
    /**
     * Returns a new BaseTableStyleInfo, so a caller working through the AStyleInfo type gets this
     * table class rather than the parent. The constructor adds no descriptors itself, so the new
     * object gets this class's entries through its own init.
     */
    protected AStyleInfo getNewInstance() {
        return new BaseTableStyleInfo();
    }
}
