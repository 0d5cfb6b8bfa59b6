// Stand-in for the date chooser texts of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

/**
 * Texts of the date chooser (English).
 */
public class WclDateChooserResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"ALT_TAG_CLOSE", "Close"},
            {"ALT_TAG_PREVIOUS_MONTH", "Previous month"},
            {"ALT_TAG_NEXT_MONTH", "Next month"},
            {"TEXT_OK_BUTTON", "OK"},
            {"TEXT_CANCEL_BUTTON", "Cancel"},
        };
    }
}
