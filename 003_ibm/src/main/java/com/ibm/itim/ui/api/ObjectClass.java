package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;

/**
 * A user interface reference for an LDAP object class under a protection category.
 */
public interface ObjectClass
{
    /**
     * Returns the names of all attributes in this object class.
     */
    Collection getAttributeNames() throws ITIMUIException;

    /**
     * Returns the display name of the object class.
     */
    String getName();

    /**
     * Returns the raw name of the object class, for value comparisons.
     */
    String getRawName();

    ProtectionCategory getProtectionCategory();

    /**
     * True for an auxiliary class, which adds attributes to an entry beside its structural class.
     */
    boolean isAuxiliaryClass();
}
