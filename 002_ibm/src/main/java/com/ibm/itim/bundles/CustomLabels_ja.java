package com.ibm.itim.bundles;

import java.util.Locale;

/**
 * Contains no text here, just calls the parent to load Japanese messages, and override messages with ones from the
 * property file
 *
 */
public class CustomLabels_ja extends DatabaseResourceBundle
{
    public CustomLabels_ja()
    {
        super();
        // The properties file for the Japanese locale is loaded after the superclass has set
        // baseName from this class name.
        loadPropertiesBundle(Locale.JAPANESE);
    }
}
