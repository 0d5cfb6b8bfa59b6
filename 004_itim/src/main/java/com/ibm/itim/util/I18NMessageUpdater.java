/*
 * Abstract writer of translated messages: subclasses implement both update methods, one for shared
 * messages and one for a single profile's messages.
 */
package com.ibm.itim.util;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

/**
 * Stores translated messages where an I18NMessageLoader reads them.
 */
public abstract class I18NMessageUpdater {

    public I18NMessageUpdater() {
    }

    /**
     * Stores the properties as messages of the locale; a failed write surfaces as IOException or
     * SQLException.
     */
    public abstract void updateMessages(Properties props, Locale loc) throws IOException, SQLException;

    /**
     * Stores them for the named profile only.
     */
    public abstract void updateMessages(Properties props, Locale loc, String profileName)
            throws IOException, SQLException;
}
