// Stand-in for the time chooser texts of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

/**
 * Texts of the time chooser (English).
 */
public class WclTimeChooserResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"ALT_TAG_VIEW_TIME", "Select a time"},
            {"TEXT_HOURS", "Hours"},
            {"TEXT_MINUTES", "Minutes"},
            {"TEXT_SECONDS", "Seconds"},
            {"TEXT_OK_BUTTON", "OK"},
            {"TEXT_CANCEL_BUTTON", "Cancel"},
        };
    }
}
