package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.daml.model.Filter;
import com.ibm.daml.model.FilterException;
import com.ibm.itim.dataservices.ldap.LdapUtil;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The ReconciliationQuery class
 */
public class ReconciliationQuery implements Serializable
{    
    /* Error message for invalid DN specification. */
    private static final String INVALID_DN = 
        "com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery.INVALID_DN";
    /* Error message for invalid filter argument. */
    private static final String INVALID_FILTER =
        "com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery.INVALID_FILTER";

    private String filter; // LDAP search filter specifying the entries to return
    private String base; // LDAP search base. Specifies where to start in directory
    private ReconciliationAttributes attributes;
    private long maxDuration;
    private long maxEntries;
    
    /**
     * Constructs a ReconciliationQuery
     */
    public ReconciliationQuery()
    {
        // An empty filter and an empty base are stored without validation, and so is null.
        this.filter = ""; // default
        this.base = ""; // default
        // Default to return all attributes
        this.attributes = new ReconciliationAttributes(); 
        
        /* Length of time (in ms) to wait before timing out. Default is 10 hours */
        this.maxDuration = 36000000L;
        /* Maximum number of entries to return for each query. Default is 10000 */
        this.maxEntries = 10000;
    }

    /**
     * Get the LDAP search filter for this query.
     * 
     * @return LDAP search filter
     */
    public String getFilter()
    {
        return filter;
    }

    /**
     * Set the LDAP search filter for this query.
     * 
     * @param filter LDAP search filter
     */
    public void setFilter(String filter)
    {
        if ((filter != null) && (filter.length() > 0))
        {
            try
            {
                // The parsed filter is thrown away; it is parsed only so a malformed filter is
                // rejected before it is stored.
                Filter.genFilterFromString(filter);
            }
            catch (FilterException fe)
            {
                // The message id is used as the exception text, and the parse cause is not kept.
                throw new IllegalArgumentException(INVALID_FILTER);
            }
        }
        
        this.filter = filter;        
    }

    /**
     * Get the LDAP search base for this query. The base is a DN.
     * 
     * The base is where the search starts in the LDAP directory. It is the root of the
     * current query.
     * 
     * @return LDAP search base
     */
    public String getBase()
    {
        return base;
    }

    /**
     * Set the LDAP search base for this query. The base is a DN.
     * 
     * @param base LDAP search base for this query.
     */
    public void setBase(String base)
    {    
        // Do some minimal validation of the LDAP DN. Basically we just check to see that all the
        // elements of the DN parse into "tag=value" pairs.
        if ((base != null) && (base.length() > 0))
        {
            try
            {
                // Break the DN out into its individual elements.
                String [] avas = LdapUtil.explodeDN(base, false);
                if (avas == null || avas.length == 0)
                {
                    // If there weren't any AVAs, raise an exception.
                    throw new IllegalArgumentException(INVALID_DN);
                }

                // Check to see that each AVA parses into two tokens:
                // the tag (e.g. "cn") and the value (e.g. "joe")
                for (int i = 0; i < avas.length; i++)
                {
                    // Splitting on "=" keeps only the first two tokens, so "cn=a=b" passes, and
                    // "=x" fails because the first token comes back as "x" with no second token.
                    StringTokenizer st = new StringTokenizer(avas[i], "=");
                    String name = "";
                    String value = "";
                    
                    // Get the name token
                    if (st.hasMoreTokens())
                    {
                        name = st.nextToken();
                        if (name.length() == 0)
                        {
                            throw new IllegalArgumentException(INVALID_DN);
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException(INVALID_DN);
                    }
                    
                    // Get the value token
                    if (st.hasMoreTokens())
                    {
                        value = st.nextToken();
                        if (value.length() == 0)
                        {
                            throw new IllegalArgumentException(INVALID_DN);
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException(INVALID_DN);
                    }
                }
            }
            catch (IllegalArgumentException iae)
            {
                // Rethrown as it is so that the generic handler below does not replace it.
                throw iae;
            }
            catch (Exception e)
            {
                // Parsing the DN failed.
                throw new IllegalArgumentException(INVALID_DN);
            }
        }
        
        // Reached only when validation passes or the base is null or empty.
        this.base = base;
    }

    /**
     * Get the attributes for this query.
     * 
     * Get the ReconciliationAttributes object for this query. If the returned object is
     * empty, it represents the wildcard for all attributes.
     * 
     * @return Collection of attributes
     */
    public ReconciliationAttributes getAttributes()
    {
        return attributes;
    }

    /**
     * Set the attributes for this query.
     * 
     * @param attributes ReconciliationAttributes object for this query
     */
    public void setAttributes(ReconciliationAttributes attributes)
    {
        // The object is stored as given, not copied, and null is accepted.
        this.attributes = attributes;
    }
    
    /**
     * Get the destination's maximum wait period in milliseconds 
     * to respond to the query
     */
    public long getMaxDuration()
    {
        return maxDuration;
    }

    /**
     * Set the destination's maximum wait period in milliseconds 
     * to respond to the query
     */
    public void setMaxDuration( long maxDuration )
    {
        this.maxDuration = maxDuration;
    }

    /**
     * Get the max number of entries to return
     * per ReconciliationQuery
     */
    public long getMaxEntries()
    {
        return maxEntries;
    }

    /**
     * Set the max number of entries to return
     * per ReconciliationQuery
     */
    public void setMaxEntries( long maxEntries )
    {
        // Neither limit is range-checked; zero or negative values are stored as given.
        this.maxEntries = maxEntries;
    }
        
    /**
     * Build a string representation of this object.
     * Each attribute is on pair [name]: [value]\n
     *
     * @return The string representation of this object
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        
        // Build the string representation of this object
        s.append( "Filter: " + getFilter() + '\n' );
        s.append( "Base: " + getBase() + '\n' );
        // Attributes are shown by their XML form, so an empty set prints as the wildcard.
        s.append( "Attributes: " + getAttributes() + '\n' );

        return s.toString();
    }
}
