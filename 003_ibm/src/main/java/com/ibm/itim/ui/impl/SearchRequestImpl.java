/*
 * Wraps one legacy SearchRequest and exposes it through DetailedSearchRequest, passing each getter
 * and setter straight to that object. The context DN and the logical context are translated at
 * this boundary: callers read plain DN strings, while the wrapped request holds DistinguishedName
 * and CompoundDN objects. setLogicalContext is the exception: it takes a list of DistinguishedName
 * objects, not strings, which is why clone converts the strings back before copying.
 * getLegacySearchRequest hands out the wrapped instance itself, so changes made through it show up
 * in this wrapper too.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.DetailedSearchRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of <code>DetailedSearchRequest</code> for express UI.
 * 
 */
public class SearchRequestImpl implements DetailedSearchRequest
{

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Each wrapper owns its own SearchRequest, created with the wrapper and never reassigned;
     * every accessor reads or writes this one object.
     */
    private SearchRequest searchRequest = new SearchRequest();

    /**
     * @see DetailedSearchRequest#getCategory()
     * @return category
     */
    public String getCategory()
    {
        return this.searchRequest.getCategory();
    }

    /**
     * @see DetailedSearchRequest#setCategory(String)
     * @param category
     */
    public void setCategory(String category)
    {
        this.searchRequest.setCategory(category);
    }

    /**
     * @see DetailedSearchRequest#getContextDN()
     * @return context
     */
    public String getContextDN()
    {
        // The null check keeps getAsString from being called when no context has been set, so
        // callers get null rather than an exception.
        if (this.searchRequest.getContextDN() == null)
        {
            return null;
        }
        return this.searchRequest.getContextDN().getAsString();
    }

    /**
     * @see DetailedSearchRequest#setContextDN(java.lang.String)
     * @param context
     */
    public void setContextDN(String context)
    {
        // The string is stored as a DistinguishedName, and getContextDN turns it back into a
        // string with getAsString.
        this.searchRequest.setContext(new DistinguishedName(context));
    }

    /**
     * @see DetailedSearchRequest#getLogicalContext()
     * @return logicalContext
     */
    public List getLogicalContext()
    {
        // The result is never null: with no logical context set, an empty list comes back.
        List list = new ArrayList();

        CompoundDN compoundDN = this.searchRequest.getLogicalContext();

        if (compoundDN == null)
        {
            return list;
        }

        Collection dns = compoundDN.getDNs();

        Iterator iter = dns.iterator();

        while (iter.hasNext())
        {
            DistinguishedName dn = (DistinguishedName) iter.next();
            // The DN strings keep the order in which the CompoundDN's collection iterates them.
            list.add(dn.getAsString());
        }

        return list;
    }

    /**
     * @see DetailedSearchRequest#setLogicalContext(java.util.List)
     * @param logicalContext
     */
    public void setLogicalContext(List logicalContext)
    {
        // Each element must be a DistinguishedName, or the cast throws ClassCastException; a null
        // list throws NullPointerException at size().
        CompoundDN compoundDN = new CompoundDN();
        for (int i = 0; i < logicalContext.size(); i++)
        {
            DistinguishedName dn = (DistinguishedName) logicalContext.get(i);
            compoundDN.append(dn);
        }

        // An empty list leaves the request's current logical context unchanged rather than
        // clearing it, so [dn1, dn2] sets a two-DN compound while [] does nothing.
        if (compoundDN.size() > 0)
        {
            this.searchRequest.setLogicalContext(compoundDN);
        }
    }

    /**
     * @see DetailedSearchRequest#getObjectProfileName()
     * @return objectProfileName
     */
    public String getObjectProfileName()
    {
        return this.searchRequest.getObjectProfileName();
    }

    /**
     * @see DetailedSearchRequest#setObjectProfileName(java.lang.String)
     * @param objectProfileName
     */
    public void setObjectProfileName(String objectProfileName)
    {
        this.searchRequest.setObjectProfileName(objectProfileName);
    }

    /**
     * @see DetailedSearchRequest#getSearchFilter()
     * @return filter
     */
    public String getSearchFilter()
    {
        return this.searchRequest.getFilter();
    }

    /**
     * @see DetailedSearchRequest#setSearchFilter(java.lang.String)
     * @param filter
     */
    public void setSearchFilter(String filter)
    {
        this.searchRequest.setFilter(filter);
    }

    /**
     * @see DetailedSearchRequest#getSortAttribute()
     * @return sortAttribute
     */
    public String getSortAttribute()
    {
        return this.searchRequest.getSortAttribute();
    }

    /**
     * @see DetailedSearchRequest#setSortAttribute(java.lang.String)
     * @param sortAttribute
     */
    public void setSortAttribute(String sortAttribute)
    {
        this.searchRequest.setSortAttribute(sortAttribute);
    }

    /**
     * Get the wrapped SearchRequest object.
     */
    public Object getLegacySearchRequest()
    {
        return this.searchRequest;
    }

    /**
     * cloning a <code>DetailedSearchRequest</code>
     */
    public Object clone()
    {
        // The copy goes through the public setters, so the clone gets its own fresh SearchRequest
        // instead of sharing this one.
        SearchRequestImpl clone = new SearchRequestImpl();
        clone.setCategory(this.getCategory());
        clone.setContextDN(this.getContextDN());

        List logicalContext = null;
        List lc = this.getLogicalContext();
        if (lc != null)
        {
            logicalContext = new ArrayList();
            for (int i = 0; i < lc.size(); i++)
            {
                // getLogicalContext returns DN strings; setLogicalContext expects DistinguishedName objects
                logicalContext.add(new DistinguishedName((String) lc.get(i)));
            }
        }

        // When the source has no logical context, the list passed here is empty, so the clone's
        // logical context stays unset.
        clone.setLogicalContext(logicalContext);
        clone.setObjectProfileName(this.getObjectProfileName());
        clone.setSearchFilter(this.getSearchFilter());
        clone.setSortAttribute(this.getSortAttribute());

        return clone;
    }

}
