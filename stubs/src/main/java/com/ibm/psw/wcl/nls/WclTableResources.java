// Stand-in for the table texts of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

/**
 * Texts of the table (English).
 */
public class WclTableResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"", ""},
            {"ALT_TAG_IMAGE_HIDE_ACTIONBAR", "Hide the action bar"},
            {"ALT_TAG_IMAGE_APPLY_FILTER", "Apply the filter"},
            {"ALT_TAG_IMAGE_CLEAR_FILTERS", "Clear all filters"},
            {"ALT_TAG_IMAGE_CLEAR_SORTS", "Clear all sorts"},
            {"ALT_TAG_IMAGE_COLLAPSE_TABLE", "Collapse the table"},
            {"ALT_TAG_IMAGE_DESELECT_ALL", "Deselect all"},
            {"ALT_TAG_IMAGE_EDIT_SORT", "Edit the sort"},
            {"ALT_TAG_IMAGE_EXPAND_TABLE", "Expand the table"},
            {"ALT_TAG_IMAGE_HIDE_FILTER_ROW", "Hide the filter row"},
            {"ALT_TAG_IMAGE_NEXT", "Next page"},
            {"ALT_TAG_IMAGE_NOT_SORTED", "Not sorted"},
            {"ALT_TAG_IMAGE_PREVIOUS", "Previous page"},
            {"ALT_TAG_IMAGE_RADIO_OFF", "Not selected"},
            {"ALT_TAG_IMAGE_RADIO_ON", "Selected"},
            {"ALT_TAG_IMAGE_RECYCLE_FILTER", "Filter again"},
            {"ALT_TAG_IMAGE_SELECT_ALL", "Select all"},
            {"ALT_TAG_IMAGE_SELECT_OFF", "Not selected"},
            {"ALT_TAG_IMAGE_SELECT_ON", "Selected"},
            {"ALT_TAG_IMAGE_SHOW_ACTIONBAR", "Show the action bar"},
            {"ALT_TAG_IMAGE_SHOW_FILTER_ROW", "Show the filter row"},
            {"ALT_TAG_IMAGE_SORT_ASCENDING", "Sorted ascending"},
            {"ALT_TAG_IMAGE_SORT_DESCENDING", "Sorted descending"},
            {"ALT_TAG_IMAGE_UNAPPLY_FILTER", "Remove the filter"},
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
