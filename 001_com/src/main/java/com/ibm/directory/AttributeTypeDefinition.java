package com.ibm.directory;

import java.util.Properties;

/**
 * Plain holder for one attribute type's schema properties. String fields start as "" and booleans
 * as false, so getters return null only after a setter was given null.
 */
public class AttributeTypeDefinition {
    
    /* The 'name' property value specifies the user-friendly name of the attribute. */
    private String name = "";
    
    /* The 'description' property value specifies the description of the attribute. */
    private String description = "";

    /* The 'syntax' property value specifies the descriptor of the value set of the attribute. */
    private String syntax = "";
    
    /* The 'oid' property value specifies an object identifier of the attribute. */
    private String oid = "";

    /* The 'id' property value specifies an identifier of the attribute. */
    private String id = "";

    /* The 'superior' property value specifies the superior attribute. */
    private String superior = "";

    /* The 'obsolete' property value indicates whether the attribute is obsoleted. */
    private boolean obsolete = false;

    /* The 'singlevalue' property value indicates whether the attribute can have only one value. */
    private boolean singleValue = false;

    /* The 'usermodification' property value indicates whether the attribute can be modified by a user. */
    private boolean userModification = false;

    /*
     * The 'codeset' property value specifies the name of the codeset that contains characters
     * for comparison.
     */
    private String codeSet = "";
    
    /* The 'equality' property value specifies a name of a matching rule for equality checking. */
    private String equality = "";
        
    /* The 'substring' property value specifies a name of a matching rule for substring checking. */
    private String substring = "";

    /* The 'properties' property value specifies java properties applied to enumerated values. */
    private Properties properties = new Properties();
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSyntax() {
        return syntax;
    }

    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }
    
    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public boolean getObsolete() {
        return obsolete;
    }

    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }

    public boolean getSingleValue() {
        return singleValue;
    }

    public void setSingleValue(boolean singleValue) {
        this.singleValue = singleValue;
    }

    public boolean getUserModification() {
        return userModification;
    }

    public void setUserModification(boolean userModification) {
        this.userModification = userModification;
    }

    public String getCodeSet() {
        return codeSet;
    }

    public void setCodeSet(String codeSet) {
        this.codeSet = codeSet;
    }
        
    public String getEquality() {
        return equality;
    }

    public void setEquality(String equality) {
        this.equality = equality;
    }
        
    public String getSubstring() {
        return substring;
    }

    public void setSubstring(String substring) {
        this.substring = substring;
    }
    
    /**
     * Returns the stored Properties object itself, so changes made through it alter this
     * definition.
     */
    public Properties getEnumProperties() {
        return properties;
    }
    
    /**
     * Keeps a shallow clone of p, so later changes to the caller's Properties do not reach this
     * definition. A null p throws NullPointerException.
     */
    public void setEnumProperties(Properties p) {
        this.properties = (Properties) p.clone();
    }

    /**
     * Only the name and description are shown. The other properties are left out of the text.
     */
    public String toString() {
        return this.getClass().getName() + "(" + name + ", " + description + ")";
    }    
}
