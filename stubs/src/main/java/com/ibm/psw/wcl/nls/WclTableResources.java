// Stand-in for the table texts of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

/**
 * Texts of the table (English).
 */
public class WclTableResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"ALT_TAG_IMAGE_HIDE_ACTIONBAR", "Hide the action bar"},
            {"TEXT_NO_FILTER", "No filter"},
            {"TEXT_PAGE_COUNT", "Page {0} of {1}"},
            {"TEXT_STATUS_DISPLAYED", "Displayed: {0}"},
            {"TEXT_STATUS_FILTERED", "Filtered: {0}"},
            {"TEXT_STATUS_SELECTED", "Selected: {0}"},
            {"TEXT_STATUS_TOTAL", "Total: {0}"},
            {"TEXT_TABLE_ACTIONS_LABEL", "Table actions"},
            {"TEXT_TABLE_ACTIONS_SELECT_LABEL", "Select an action"},
        };
    }
}
