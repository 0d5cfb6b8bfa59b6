// Stand-in for the taskbar texts of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.nls;

import java.util.ListResourceBundle;

/**
 * Texts and image paths (below the web application) of the taskbar (English).
 */
public class WccTaskbarResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"ALT_HIDE_ALLTASKS", "Hide all tasks"},
            {"ALT_SHOW_ALLTASKS", "Show all tasks"},
            {"IMG_ALL_TASKS_SELECTED_BUTTON", "com/ibm/psw/wcc/images/img_all_tasks_selected_button.gif"},
            {"IMG_ALL_TASKS_UNSELECTED_BUTTON", "com/ibm/psw/wcc/images/img_all_tasks_unselected_button.gif"},
        };
    }
}
