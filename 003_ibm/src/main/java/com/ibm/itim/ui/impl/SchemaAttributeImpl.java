package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.util.I18NMessage;

import java.util.Locale;

/**
 * Implementation of <code>SchemaAttribute</code> for this data service provider
 * 
 */
public class SchemaAttributeImpl implements SchemaAttribute
{
    //CHECKSTYLE:OFF
    private boolean isRequired = false;

    private String oid = "";

    private String name = "";

    private String syntax = "";

    private String equality = null;

    private boolean isSingleValue = false;
    
    private boolean isSuperclassAttribute = false;

    /**
     * Construct an empty <code>SchemaAttribute</code>.
     */
    public SchemaAttributeImpl()
    {
        // Defaults are empty strings for OID, name, syntax and equality, single-valued true and
        // required false.
        this("", "", "", "", true, false);
    }

    /**
     * Construct a <code>SchemaAttribute</code> with the specified values.
     * @param oid The attributes OID.
     * @param name The attributes name.
     * @param syntax The attributes syntax.
     * @param equality The attribute's equality value if applicable.
     * @param isSingleValue The attributes single value flag.
     * @param isRequired The attributes required flag.
     */
    public SchemaAttributeImpl(String oid, String name, String syntax, String equality,
        boolean isSingleValue, boolean isRequired)
    {
        super();
        this.oid = oid;
        this.name = name;
        this.syntax = syntax;
        // Drops a trailing brace suffix, so "1.2.3{64}" is stored as "1.2.3". A syntax ending in
        // "}" with no "{" throws StringIndexOutOfBoundsException, and a null syntax throws
        // NullPointerException.
        if (syntax.endsWith("}"))
        {
            this.syntax = syntax.substring(0, syntax.indexOf("{"));
        }
        this.equality = equality;
        this.isSingleValue = isSingleValue;
        this.isRequired = isRequired;
    }

    /**
     * Obtain the value of the the required flag.
     * @return True if this attribute is required, false otherwise.
     */
    public boolean isRequired()
    {
        return isRequired;
    }

    /**
     * Obtain the value of the encrypted flag.
     * @return True if this attribute is encrypted, false otherwise.
     */
    public boolean isEncrypted()
    {
        // Not stored; derived from the current name on every call, so setName changes the result.
        return LdapUtil.isPasswordAttribute(name);
    }

    /**
     * Set the value of the required flag.
     * @param required The required flag to set.
     */
    public void setRequired(boolean required)
    {
        this.isRequired = required;
    }

    /**
     * Obtain the value of the the single value flag.
     * @return True if this attribute is a single value attribute, otherwise false.
     */
    public boolean isSingleValue()
    {
        return isSingleValue;
    }

    /**
     * Set the value of the single value flag.
     * @param singleValue The singleValue flag to set.
     */
    public void setSingleValue(boolean singleValue)
    {
        this.isSingleValue = singleValue;
    }

    /**
     * Obtain the name of this attribute.
     * @return The attribute name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Obtain the localized name of this attribute.
     * @param locale The locale.
     * @return The localized name.
     */
    public String getName(Locale locale)
    {
    	// The label is looked up in the "CustomLabels" bundle with the raw attribute name as key.
    	I18NMessage typeLabels = new I18NMessage(locale, "CustomLabels");
    	return typeLabels.getMessage(locale, name);
    }

    /**
     * Set the name of this attribute.
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Obtain the OID of this attribute.
     * @return The attributes oid. 
     */
    public String getOID()
    {
        return oid;
    }

    /**
     * Set the OID of this attribute.
     * @param oid The attribute oid to set.
     */
    public void setOID(String oid)
    {
        this.oid = oid;
    }

    /**
     * Obtain the syntax of this attribute.
     * @return The attributes syntax.
     */
    public String getSyntax()
    {
        return syntax;
    }

    /**
     * Obtain the localized syntax of this attribute.
     * @param locale The locale.
     * @return The attributes syntax.
     */
    public String getSyntax(Locale locale)
    {
    	I18NMessage typeLabels = new I18NMessage(locale, "CustomLabels");
    	if ("1.3.6.1.4.1.1466.115.121.1.15".equals(getSyntax()) && "2.5.13.5".equals(getEquality()) )
    	{
    		return typeLabels.getMessage(locale, "1.3.6.1.4.1.1466.115.121.1.152.5.13.5");    		
    	}
    	else
    	{
    		return typeLabels.getMessage(locale, syntax);    		
    	}
    }

    /**
     * Set the syntax of this attribute.
     * @param syntax The attributes syntax to set.
     */
    public void setSyntax(String syntax)
    {
        // Unlike the constructor, this stores the syntax as given and does not strip a "{...}"
        // suffix.
        this.syntax = syntax;
    }

    /**
     * Obtain the equality of this attribute if applicable.
     * @return The attributes equality.
     */
    public String getEquality()
    {
        return equality;
    }

    /**
     * Set the equality of this attribute if applicable.
     * @param equality The equality to set.
     */
    public void setEquality(String equality)
    {
        this.equality = equality;
    }

    /**
     * Obtain the superclass attribute flag.
     * @return True if this attribute is a superclass attribute, false otherwise.
     */
    public boolean isSuperclassAttribute()
    {
        return isSuperclassAttribute;
    }

    /**
     * Set the superclass attribute flag.
     * @param superclassAttribute The superclass attribute flag.
     */
    public void setSuperclassAttribute(boolean superclassAttribute)
    {
        this.isSuperclassAttribute = superclassAttribute;
    }

    /**
     * Obtain the hash code for this <code>SchemaAttribute</code>.
     * 
     * @return  The hash code for this <code>SchemaAttribute</code>.
     */
    public int hashCode()
    {
        // Lower-cases with a fixed locale so the hash agrees with the case-insensitive equals
        // regardless of the default locale. A null name throws NullPointerException.
        return this.name.toLowerCase(Locale.ENGLISH).hashCode();
    }

    /**
     * Compare this <code>SchemaAttribute</code> with <code>that</code> for equality.
     * @param that The object to compare with this <code>SchemaAttribute</code>
     * @return true if this object is the same as the that argument; false otherwise.
     */
    public boolean equals(Object that)
    {
        // Matches any SchemaAttribute by name, ignoring case. OID, syntax, equality and flags do
        // not take part.
        if (that != null && that instanceof SchemaAttribute)
        {
            SchemaAttribute thatAttribute = (SchemaAttribute) that;
            return name.equalsIgnoreCase(thatAttribute.getName());
        }
        return false;
    }

    /**
     * Obtain a string representation of this <code>SchemaAttribute</code>
     * @return A string representation of this object.
     */
    public String toString()
    {
        return name;
    }

}
