package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.ISkinConstants;

/**
 * Names and locations for the xbase skin. BASE_SKIN_XML is a slash-separated resource path that
 * mirrors this package, not a file system path.
 */
public interface IBaseSkinConstants extends ISkinConstants {

    /**
     * The copyright statement.
     */
    static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /**
     * The skin name.
     */
    static final String BASE_SKIN_NAME = "XBaseSkin";

    /**
     * The CSS skin name.
     */
    static final String BASE_SKIN_CSS_NAME = "XBaseSkinCSS";

    /**
     * The XML file location.
     */
    static final String BASE_SKIN_XML = "com/ibm/itim/ui/skin/xbase/XBaseSkin.xml";

    /* fonts */
    static final String VALUE_FONT_FAMILY = "Arial, Helvetica, sans-serif";

    /** Table footer status text ID */
    static final String ID_TABLE_FOOTER_STATUS_TEXT = "tbl_footer_status_text";

}
