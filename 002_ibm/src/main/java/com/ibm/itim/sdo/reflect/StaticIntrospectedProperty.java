/*
 * Describes one SDO property by a name, a Java class and its containing Type, deriving
 * multiplicity and nullability from that class and answering the remaining SDO queries with fixed
 * defaults.
 */
package com.ibm.itim.sdo.reflect;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.SDORuntimeException;

import commonj.sdo.Property;
import commonj.sdo.Type;

public class StaticIntrospectedProperty implements Property {
    private String name;

    private Class clazz;

    private Type container;

    StaticIntrospectedProperty(String name, Class clazz, Type container) {
        super();
        this.name = name;
        this.clazz = clazz;
        this.container = container;

    }

    public String getName() {
        return name;
    }

    /**
     * Builds a fresh Type from the class through TypeFactory on every call, converting its checked
     * SDOException into an unchecked SDORuntimeException because this Property method declares no
     * checked exception.
     */
    public Type getType() {
        try {
            return TypeFactory.createType(clazz);
        } catch (SDOException e) {
            throw new SDORuntimeException(e.getMessage(), e);
        }
    }

    public boolean isMany() {
        if (clazz == null) {
            return false;
        }
        // Examples: String[] and ArrayList are many-valued, int and String are single-valued; the
        // SearchResults class name is compared ignoring case.
        return clazz.isArray() ||
                (collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass).isAssignableFrom(clazz)
                || (clazz.getName().equalsIgnoreCase("com.ibm.itim.dataservices.model.SearchResults"));
    }

    public boolean isContainment() {
        return false;
    }

    public Type getContainingType() {
    return container;
    }

    public Object getDefault() {
        return null;
    }

    /** SDO 2.1 members: the property is writable, has no opposite, aliases or instance properties. */
    public boolean isReadOnly() {
        return false;
    }

    public Property getOpposite() {
        return null;
    }

    public java.util.List getAliasNames() {
        return java.util.Collections.EMPTY_LIST;
    }

    public boolean isNullable() {
        // Only primitive classes such as int are non-nullable; an unknown (null) class counts as
        // nullable.
        return clazz == null || !clazz.isPrimitive();
    }

    public boolean isOpenContent() {
        return false;
    }

    public java.util.List getInstanceProperties() {
        return java.util.Collections.EMPTY_LIST;
    }

    public Object get(Property property) {
        return null;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Property) {
            // Equality rests on a case-sensitive name match with any Property, regardless of its
            // type or containing type.
            return getName().equals(((Property) obj).getName());
        }
        return false;
    }

    // Loads a class by name, rethrowing a missing class as an error
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // Class Object Attributes
    static Class collectionClass;
}
