package com.ibm.itim.ui.api;

import java.util.List;

/**
 * User interface view of a directory entry.
 */
public interface DirectoryObject
{
    /**
     * An entry may have several object classes; together they decide its attributes.
     */
    String[] getObjectClassNames();

    /**
     * Returns the first value of the attribute, or null.
     */
    String getAttributeValue(String attributeName);

    List getAttributes();

    String getDN();
}
