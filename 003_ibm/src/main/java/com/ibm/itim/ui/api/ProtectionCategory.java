/*
 * Describes a named protection category: its object classes, whose lookup can throw, its operation
 * names, and a map of principals built for a locale.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public interface ProtectionCategory
{

    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    String PRINCIPAL_SELF = "self";

    String PRINCIPAL_SUPERVISOR = "supervisor";

    String PRINCIPAL_SERVICEOWNER = "serviceowner";

    String PRINCIPAL_ALL = "all";

    String getName();

    Collection getObjectClasses() throws ITIMUIException;

    Collection getOperationNames();

    /**
     * Takes a locale, so the map's contents can differ by locale.
     */
    Map getPrincipalMap(Locale locale);
}
