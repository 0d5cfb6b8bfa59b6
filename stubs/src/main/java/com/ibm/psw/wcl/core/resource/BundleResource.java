// Stand-in for the bundle resource of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.resource;

import com.ibm.psw.wcl.core.RenderingContext;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A resource whose path is the value of a key in a resource bundle, so it can differ by locale.
 */
public class BundleResource implements IResource, Serializable {

    private final String bundleName;
    private final String key;

    public BundleResource(String bundleName, String key) {
        this.bundleName = bundleName;
        this.key = key;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getKey() {
        return key;
    }

    /** The path the bundle gives for the key in the locale. */
    public String getPath(Locale locale) {
        return ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale).getString(key);
    }

    public String getURL(RenderingContext rc) {
        String path = getPath(rc.getLocale());
        return path.indexOf("://") > 0 ? path : rc.getResourceURL(path);
    }
}
