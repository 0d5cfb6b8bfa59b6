package com.ibm.directory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The definition of a directory object class: its names, its superior class and the attributes an
 * entry of the class must and may hold.
 */
public class ClassDefinition {

    /**
     * Every name starts empty rather than null, so getters and toString give text until a setter
     * stores null.
     */
    private String name = "";
    private String description = "";
    private String oid = "";
    private String id = "";
    private String superior = "";
    /** 0 structural, 1 abstract, 2 auxiliary. */
    private int type = 0;

    /** Names of the attributes an entry of this class must hold. */
    private Collection<String> requiredAttributeNames = new ArrayList<String>();

    /** Names of the attributes an entry of this class may hold. */
    private Collection<String> allowedAttributeNames = new ArrayList<String>();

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

    public int getType() {
        return type;
    }

    /**
     * Any int is stored. Only 0, 1 and 2 carry the meanings given on the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the live collection, so names added to it belong to this class.
     */
    public Collection<String> getRequiredAttributeNames() {
        return requiredAttributeNames;
    }

    /**
     * Returns the live collection, like the required names, so callers fill it in place.
     */
    public Collection<String> getAllowedAttributeNames() {
        return allowedAttributeNames;
    }

    public String toString() {
        // Shows only the name and description, not the OID, superior or attributes.
        return this.getClass().getName() + "(" + name + ", " + description + ")";
    }
}
