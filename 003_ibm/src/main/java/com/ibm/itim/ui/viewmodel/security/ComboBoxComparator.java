/*
 * Orders permission values by their label rather than by their number. compare parses each
 * object's string form as an integer, maps it to a label through getPermissionLabel, and compares
 * the two labels as strings, which gives the order DENY (2), GRANT (1), NONE (0). STATIC_INSTANCE
 * holds no state, so one instance can be shared.
 */
package com.ibm.itim.ui.viewmodel.security;

import java.util.Comparator;
import java.util.logging.Logger;

public class ComboBoxComparator implements Comparator {
    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials " + "(C) COPYRIGHT Acme Corp. 2005 " + "The source code for this program is not published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(loadClass("com.ibm.itim.ui.viewmodel.security.ComboBoxComparator").getPackage().getName());

    public static final Comparator STATIC_INSTANCE = new ComboBoxComparator();

    public int compare(Object _o1, Object _o2) {
        // A string form that is not an integer makes this throw NumberFormatException before any
        // label is looked up.
        int iValue1 = new Integer(_o1.toString()).intValue();
        String sValue1 = getPermissionLabel(iValue1);
        int iValue2 = new Integer(_o2.toString()).intValue();
        String sValue2 = getPermissionLabel(iValue2);

        int iReturn = sValue1.compareTo(sValue2);
        return iReturn;
    }

    private String getPermissionLabel(int _iValue) {
        String returnVal = "";
        // Values other than 0, 1 and 2 keep the empty label, so they sort before all three named
        // values.
        switch (_iValue) {
          case 0:
            returnVal = "NONE";
            break;
          case 1:
            returnVal = "GRANT";
            break;
          case 2:
            returnVal = "DENY";
            break;
        }
        return returnVal;
    }

    /**
     * Loads the named class, reporting a missing class as a NoClassDefFoundError.
     * 
     * @param _sClassName fully qualified name of the class to load
     * @return the loaded class
     */
    static Class loadClass(String _sClassName) {
        Class returnVal = null;
        try {
            returnVal = Class.forName(_sClassName);
        } catch (ClassNotFoundException cnfe) {
            // Rethrown as an Error so the method can be called from static field initializers,
            // which cannot throw checked exceptions.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return returnVal;
    }
}
