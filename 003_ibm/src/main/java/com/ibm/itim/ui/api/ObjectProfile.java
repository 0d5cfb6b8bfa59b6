package com.ibm.itim.ui.api;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Map;

/**
 * This interface represents an EnterpriseDirectoryService ObjectProfile.
 * 
 */
public interface ObjectProfile
{

    /**
     * Constant for ObjectProfile category "Service". Use this category to
     * select a custom service profile.
     */
    public static final String SERVICE_CATEGORY = "Service";

    /**
     * Constant for ObjectProfile category "Account". Use this category to
     * select a custom account profile.
     */
    public static final String ACCOUNT_CATEGORY = "Account";

    /**
     * Returns the name value of this profile.
     * 
     * @return The name string
     */
    public String getName();

    public void setName(String string);

    public Map getAttributeMap();

    public void setAttributeMap(Map map);

    public String getCustomClass();

    public void setCustomClass(String className);

    public String getNameAttribute();

    public void setNameAttribute(String string);

    public String getSearchAttribute();

    public void setSearchAttribute(String string);

    /**
     * Returns the profile's DN type directly, without throwing, unlike NoticeTemplate.getDN.
     */
    public DistinguishedName getDistinguishedName();

    /**
     * Gives the underlying dataservices ObjectProfile, which has the same simple name as this
     * interface.
     */
    public com.ibm.itim.dataservices.model.ObjectProfile getEnterpriseObjectProfile();

}
