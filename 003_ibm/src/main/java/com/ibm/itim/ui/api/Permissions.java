/*
 * Pairs a collection of operation permissions with one of attribute permissions; both are stored
 * and returned by reference as given, and null is allowed.
 */
package com.ibm.itim.ui.api;

import java.util.Collection;

public class Permissions
{

    Collection attributePermissions = null;

    Collection operationPermissions = null;

    /**
     * Operations come first and attributes second here, the reverse of the field order.
     */
    public Permissions(Collection operationPermissions, Collection attributePermissions)
    {
        this.operationPermissions = operationPermissions;
        this.attributePermissions = attributePermissions;
    }


    public Collection getAttributePermissions()
    {
        return this.attributePermissions;
    }

    public Collection getOperationPermissions()
    {
        return this.operationPermissions;
    }


    public void setAttributePermissions(Collection attributePermissions)
    {
        this.attributePermissions = attributePermissions;
    }

    public void setOperationPermissions(Collection operationPermissions)
    {
        this.operationPermissions = operationPermissions;
    }


}
