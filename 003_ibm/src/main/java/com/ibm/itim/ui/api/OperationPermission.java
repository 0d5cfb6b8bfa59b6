/*
 * Holds a name, an optional label and an integer permission level for one operation, exposed
 * through the AccessControlPermission getters and setters. No field is checked, so null names or
 * any int value are stored as given.
 */
package com.ibm.itim.ui.api;

import java.util.logging.Logger;

public class OperationPermission implements AccessControlPermission
{

    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(OperationPermission.class.getPackage().getName());

    private String name = null;

    private String label = null;

    /**
     * Starts at 1, but each constructor overwrites it, so callers never see this default.
     */
    private int permission = 1;

    /**
     * Leaves label null, so getLabel returns null until setLabel is called.
     */
    public OperationPermission(String name, int permission)
    {
        this.name = name;
        this.permission = permission;
    }

    /**
     * Sets all three fields exactly as passed, with no check.
     */
    public OperationPermission(String name, String label, int permission)
    {
        this.name = name;
        this.label = label;
        this.permission = permission;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#getPermission()
     */
    public int getPermission()
    {
        return this.permission;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#getLabel()
     */
    public String getLabel()
    {
        return this.label;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#getName()
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#setPermission(int)
     */
    public void setPermission(int i)
    {
        // Any int is stored, since no range is enforced here.
        this.permission = i;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#setLabel(java.lang.String)
     */
    public void setLabel(String s)
    {
        this.label = s;
    }

    /**
     * @see com.ibm.itim.ui.api.AccessControlPermission#setName(java.lang.String)
     */
    public void setName(String s)
    {
        this.name = s;
    }

}
