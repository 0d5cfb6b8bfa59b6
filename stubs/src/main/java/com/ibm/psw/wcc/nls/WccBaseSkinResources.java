// Stand-in for the base skin image bundle of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.nls;

import java.util.ListResourceBundle;

/**
 * The images of the console's base skin: each IMG_ key names the path of its image below the web
 * application ("com/ibm/psw/wcc/images/" and the key in lower case, ".gif").
 */
public class WccBaseSkinResources extends ListResourceBundle {

    private static final String[] KEYS = {
        "IMG_ITEM_ICON", "IMG_TITLEBAR_BACKGROUND", "IMG_TITLEBAR_FOREGROUND_LEFT", "IMG_TITLEBAR_FOREGROUND_RIGHT",
    };

    protected Object[][] getContents() {
        Object[][] contents = new Object[KEYS.length][];
        for (int i = 0; i < KEYS.length; i++) {
            contents[i] = new Object[] {KEYS[i], "com/ibm/psw/wcc/images/" + KEYS[i].toLowerCase() + ".gif"};
        }
        return contents;
    }
}
