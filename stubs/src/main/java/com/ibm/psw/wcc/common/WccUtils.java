// Stand-in for helpers of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.common;

import com.ibm.psw.wcc.nls.IWccSkinResourceConstants;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helpers of the console's renderers.
 */
public final class WccUtils {

    private WccUtils() {
    }

    /** The URL of the image of the key for the component (the taskbar bundle's path, under the web root), or null. */
    public static String getImageValue(WComponent component, String key, RenderingContext rc) {
        try {
            String path = ResourceBundle.getBundle(IWccSkinResourceConstants.WCC_TASKBAR_RESOURCES, rc.getLocale())
                .getString(key);
            return rc.getResourceURL(path);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
