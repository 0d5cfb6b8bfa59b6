// Stand-in for the message formatter of the UI library (com.ibm.psw.uil): not the real library.
package com.ibm.psw.uil.util;

import java.text.MessageFormat;

/**
 * Formats a message pattern ({0}, {1} ...) with its inserts.
 */
public final class UilMessageFormat {

    private UilMessageFormat() {
    }

    /** The pattern with the inserts put in; the pattern itself when there are none. */
    public static String format(String pattern, Object[] inserts) {
        if (pattern == null) {
            return null;
        }
        return inserts == null || inserts.length == 0 ? pattern : MessageFormat.format(pattern, inserts);
    }
}
