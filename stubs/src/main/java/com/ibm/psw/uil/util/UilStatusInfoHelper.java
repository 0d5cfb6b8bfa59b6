// Stand-in for the status information helper of the web component framework (com.ibm.psw.uil): not the real library.
package com.ibm.psw.uil.util;

import java.io.Serializable;

/**
 * Status information shown in tables: a status (information, warning, error) with its text.
 */
public class UilStatusInfoHelper {

    public static final int STATUS_INFORMATION = 0;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_ERROR = 2;

    private UilStatusInfoHelper() {
    }

    /** A status with its text, the value of a status cell of a table. */
    public static class UilStatusInfo implements Serializable {

        private final int status;
        private final String text;

        public UilStatusInfo(int status, String text) {
            this.status = status;
            this.text = text;
        }

        public int getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public String toString() {
            return text == null ? "" : text;
        }
    }
}
