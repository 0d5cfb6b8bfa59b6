/*
 * Adapts a dataservices ServiceProfile to the UI ServiceProfile interface. The wrapped profile is
 * passed to the ObjectProfileImpl superclass, and each accessor here gets it back through
 * getServiceProfile, which casts the superclass's object profile. Setters change the wrapped
 * profile in place, so those changes are visible through getEnterpriseServiceProfile and to any
 * other holder of the same object.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.ServiceProfile;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Implementation class of <code>ServiceProfile</code>
 * 
 */
public class ServiceProfileImpl extends ObjectProfileImpl implements ServiceProfile
{

    /**
     * Constructs an empty <code>ServiceProfileImpl</code>.
     */
    public ServiceProfileImpl(HttpSession session)
    {
        // A placeholder profile made of empty strings and an empty HashMap gives the delegating
        // accessors an object to work on before any values are set.
        super(session, new com.ibm.itim.dataservices.model.ServiceProfile("", "", "",
            new HashMap(), "", "", "", ""));
    }

    /**
     * Constructs a <code>ServiceProfileImpl</code> wrapping the given service profile.
     */
    public ServiceProfileImpl(HttpSession session,
        com.ibm.itim.dataservices.model.ServiceProfile serviceProfile)
    {
        super(session, serviceProfile);
    }

    /**
     * Returns <code>ServiceProfile</code> object.
     */
    private com.ibm.itim.dataservices.model.ServiceProfile getServiceProfile()
    {
        // The cast holds because both constructors pass a dataservices ServiceProfile to the
        // superclass.
        return (com.ibm.itim.dataservices.model.ServiceProfile) super.getObjectProfile();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#getAccountClass()
     */
    public String getAccountClass()
    {
        return getServiceProfile().getAccountClass();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#setAccountClass(java.lang.String)
     */
    public void setAccountClass(String accountClass)
    {
        getServiceProfile().setAccountClass(accountClass);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#getAccountProfileName()
     */
    public String getAccountProfileName()
    {
        return getServiceProfile().getAccountProfileName();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#setAccountProfileName(java.lang.String)
     */
    public void setAccountProfileName(String accountProfileName)
    {
        getServiceProfile().setAccountProfileName(accountProfileName);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#getServiceProviderFactory()
     */
    public String getServiceProviderFactory()
    {
        return getServiceProfile().getServiceProviderFactory();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#setServiceProviderFactory(java.lang.String)
     */
    public void setServiceProviderFactory(String serviceProviderFactory)
    {
        getServiceProfile().setServiceProviderFactory(serviceProviderFactory);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.api.ServiceProfile#getProperties()
     */
    public Properties getProperties()
    {
        // The Properties come back as the wrapped profile returns them, with no copy made in this
        // class.
        return getServiceProfile().getProperties();
    }

    /**
     * Obtain the wrapped enterprise <code>ServiceProfile</code> object.
     */
    public com.ibm.itim.dataservices.model.ServiceProfile getEnterpriseServiceProfile()
    {
        // This is the same wrapped instance, not a snapshot, so later setter calls on this wrapper
        // change it as well.
        return getServiceProfile();
    }

}
