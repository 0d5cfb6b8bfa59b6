package com.ibm.itim.bundles;

import java.util.Locale;

/**
 * The custom labels of the default locale: the database messages over the CustomLabels
 * properties, as the locale classes such as CustomLabels_ja do for theirs.
 */
public class CustomLabels extends DatabaseResourceBundle
{
    public CustomLabels()
    {
        super();
        // The root locale stands for the labels of no locale, as the default bundle.
        loadPropertiesBundle(Locale.ROOT);
    }
}
