package com.ibm.itim.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A source of message bundles other than the properties files, such as the database.
 */
public abstract class I18NMessageLoader {

    /**
     * Holds no state; each subclass picks its source and answers null when it has no bundle.
     */
    public I18NMessageLoader() {
    }

    /**
     * The bundle of the name (base name and locale suffix, such as "CustomLabels_fr"), or null
     * when the source holds none.
     */
    public abstract ResourceBundle loadResourceBundle(String name) throws MissingResourceException;

    /**
     * The bundle of the name kept for one profile, or null when the source holds none.
     */
    public abstract ResourceBundle loadProfileResourceBundle(String profileName, String name)
            throws MissingResourceException;
}
