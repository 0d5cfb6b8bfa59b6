package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.SAPUMDMapping;

import java.util.Base64;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Implementation of SAPUMDMapping interface.
 * 
 */
public class SAPUMDMappingImpl implements SAPUMDMapping
{
    // CHECKSTYLE:OFF
    private String systemAlias = "";

    private String username = "";

    /** 
     * Encoded password.
     */
    private String passwordEncoded = "";

    /** 
     * Delimeter used to separate sap mapping entry tags
     */
    public static final String DELIM = "|";

    /**
     * Constructs a default <code>SAPUMDMapping</code>.
     */
    public SAPUMDMappingImpl()
    {
        super();
    }

    /**
     * Contructs a <code>SAPUMDMapping</code> object from a properly formatted string <code>formattedMapping</code>.  This
     * string will have been a product of the overloaded toString() of this interface.  It will have followed the format:
     * <tt>SystemAlias | UID | PWD </tt>.
     * 
     * @param formattedMapping String containing SAP UMD mapping attributes
     */
    public SAPUMDMappingImpl(String formattedMapping)
    {
        this();

        // StringTokenizer skips empty tokens, so an empty field shifts the later ones forward:
        // "alias||pw" gives username "pw" and leaves the password "". toString writes no spaces
        // around the delimiter, so its output round-trips here.
        StringTokenizer tokenizer = new StringTokenizer(formattedMapping, DELIM);

        if (tokenizer.hasMoreTokens())
        {
            // With fewer than three tokens, the fields read so far keep their values and the rest
            // stay "". For example, "alias|user" yields an empty password.
            try
            {
                systemAlias = tokenizer.nextToken();
                username = tokenizer.nextToken();
                passwordEncoded = tokenizer.nextToken();
            }
            catch (NoSuchElementException nse)
            {
                // all tokens are not yet available. Ignore the exception.
                return;
            }
        }

    }

    /** Obtains password. If password is encoded, the attribute returned is in encoded form.
     * @return Returns the password.
     */
    public String getPassword()
    {
        return passwordEncoded;
    }

    /**
     * Obtains the systemAlias.
     * @return Returns the systemAlias.
     */
    public String getSystemAlias()
    {
        return systemAlias;
    }

    /**
     * Obtains the username.
     * @return Returns the username.
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Encodes and sets the password.
     * @param unencoded The unencoded password to set.
     */
    public void setPassword(String unencoded)
    {
        // Stores the Base64 of the bytes in the platform default charset. For example, "abc" is
        // stored as "YWJj". getPassword returns this encoded form, and a null argument throws
        // NullPointerException.
        this.passwordEncoded = new String(Base64.getEncoder().encode(unencoded.getBytes()));
    }

    /**
     * Sets the systemAlias.
     * @param systemAlias The systemAlias to set.
     */
    public void setSystemAlias(String systemAlias)
    {
        this.systemAlias = systemAlias;
    }

    /**
     * Sets the username.
     * @param username The username to set.
     */
    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Obtains a string representation of this <code>SAPUMDMapping</code> object.
     * 
     * @return A string representing this SAPUMDMapping.
     * The format of the string is:
     * <tt>SystemAlias | UID | PWD </tt>
     */
    public String toString()
    {
        // Same field order and delimiter the string constructor parses. The password is written in
        // its stored, encoded form.
        StringBuffer buff = new StringBuffer();

        buff.append(systemAlias);
        buff.append(DELIM);
        buff.append(username);
        buff.append(DELIM);
        buff.append(passwordEncoded);

        return buff.toString();
    }

    /**
     * Returns true if  <code>obj</code> is equal to this.
     * 
     * @param obj  Object with which this object is compared.
     * @return     true  if obj is equal to this, <code>false</code> otherwise.
     */
    public boolean equals(Object obj)
    {
        boolean equal = false;
        // Equality depends on systemAlias alone; username and password are ignored. A null alias
        // on either side is never equal, not even to itself.
        if (this.systemAlias != null && obj instanceof SAPUMDMappingImpl)
        {
            SAPUMDMappingImpl sapUMDMappingImpl = (SAPUMDMappingImpl) obj;

            if (sapUMDMappingImpl.systemAlias != null)
            {
                equal = this.systemAlias.equals(sapUMDMappingImpl.systemAlias) ? true : false;
            }

        }
        return equal;
    }

    /**
     * Computes a hash code for this object.
     * 
     * @return  A hash code for this object.
     */
    public int hashCode()
    {
        // Hashes the same field equals compares, so equal mappings share a hash. A null alias
        // falls back to identity hashing.
        return (systemAlias == null ? super.hashCode() : systemAlias.hashCode());
    }
}
