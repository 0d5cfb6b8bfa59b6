package com.ibm.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

/**
 * A named attribute of a directory entry with its values, in the order they were read.
 */
public class Attribute implements Serializable {
    private static final long serialVersionUID = 2714593046188913624L;

    /** The attribute name, such as "cn". */
    private String name = "";

    /** The attribute values. */
    private Collection<String> values = new ArrayList<String>();

    public Attribute() {
    }

    /**
     * Copies the name and the values of a JNDI attribute; each value is kept as its text.
     */
    public Attribute(javax.naming.directory.Attribute attr) throws NamingException {
        this.name = attr.getID();
        NamingEnumeration<?> e = attr.getAll();
        while (e.hasMore()) {
            Object value = e.next();
            // A null value becomes an empty string here, while setValues keeps it as null.
            values.add(value == null ? "" : value.toString());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live collection, so values added to it belong to this attribute.
     */
    public Collection<String> getValues() {
        return values;
    }

    /**
     * Copies the given values as text; a null collection leaves the attribute without values.
     */
    public void setValues(Collection<?> values) {
        // Always a new list, so the caller's collection is never shared.
        this.values = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                // Nulls stay null, so a value read back may be null even when the collection is
                // not empty.
                this.values.add(value == null ? null : value.toString());
            }
        }
    }

    /**
     * First value, or null when the attribute has none.
     */
    public String getValue() {
        // The first value in list order, that is, the first one read or added.
        return values.isEmpty() ? null : values.iterator().next();
    }

    /**
     * Replaces all values with the given one.
     */
    public void setValue(String value) {
        values.clear();
        // Afterwards the attribute holds exactly one value, which may be null.
        values.add(value);
    }

    /**
     * First value, or null when the attribute has none.
     */
    public Object getSingleValue() {
        return getValue();
    }

    /**
     * The attribute as a JNDI attribute with the same name and values.
     */
    public javax.naming.directory.Attribute getAttribute() {
        javax.naming.directory.Attribute attr = new BasicAttribute(name);
        for (String value : values) {
            // Values go in as the strings held here, not as their original objects.
            attr.add(value);
        }
        return attr;
    }

    public String toString() {
        return name + "=" + values;
    }
}
