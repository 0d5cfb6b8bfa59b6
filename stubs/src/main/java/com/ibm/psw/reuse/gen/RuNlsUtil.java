// Stand-in for the NLS helper of the reuse library (com.ibm.psw.reuse): not the real library.
package com.ibm.psw.reuse.gen;

import com.ibm.psw.uil.util.UilMessageFormat;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads a text from a bundle and puts the inserts in; the key itself when the bundle lacks it.
 */
public final class RuNlsUtil {

    private RuNlsUtil() {
    }

    public static String get(String key, ResourceBundle bundle) {
        return get(key, bundle, new Object[0]);
    }

    public static String get(String key, ResourceBundle bundle, String insert0) {
        return get(key, bundle, new Object[] {insert0});
    }

    public static String get(String key, ResourceBundle bundle, String insert0, String insert1) {
        return get(key, bundle, new Object[] {insert0, insert1});
    }

    public static String get(String key, ResourceBundle bundle, String insert0, String insert1, String insert2) {
        return get(key, bundle, new Object[] {insert0, insert1, insert2});
    }

    private static String get(String key, ResourceBundle bundle, Object[] inserts) {
        String text;
        try {
            text = bundle.getString(key);
        } catch (MissingResourceException e) {
            text = key;
        }
        return UilMessageFormat.format(text, inserts);
    }
}
