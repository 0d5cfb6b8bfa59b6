package com.ibm.itim.sdo.reflect;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type of the objects of one Java class, as TypeFactory makes it: a data type (values such
 * as strings, numbers, dates) has no properties; any other class has one
 * StaticIntrospectedProperty per bean property (or per key, for the type of one map).
 */
class IntrospectedType implements Type {
    /**
     * Fixed at construction. Name, URI, openness and abstractness are all read from it.
     */
    private final Class instanceClass;

    private final boolean dataType;

    private final List properties = new ArrayList();

    IntrospectedType(Class instanceClass, boolean dataType) {
        this.instanceClass = instanceClass;
        this.dataType = dataType;
    }

    void addProperty(String name, Class clazz) {
        // Properties keep the order in which they are added.
        properties.add(new StaticIntrospectedProperty(name, clazz, this));
    }

    /**
     * The part after the last dot: "java.util.Date" gives "Date". A nested class keeps its
     * "Outer$Inner" form.
     */
    public String getName() {
        String name = instanceClass.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getURI() {
        // Null for primitives and arrays, which then get an empty URI and a toString of "#Name".
        Package p = instanceClass.getPackage();
        return p == null ? "" : p.getName();
    }

    public Class getInstanceClass() {
        return instanceClass;
    }

    public boolean isInstance(Object object) {
        return instanceClass.isInstance(object);
    }

    public List getProperties() {
        // A read-only view that still reflects later addProperty calls.
        return Collections.unmodifiableList(properties);
    }

    public List getDeclaredProperties() {
        return getProperties();
    }

    /** The property of that name; case is ignored, as the introspectors ignore it. */
    public Property getProperty(String propertyName) {
        // First match wins, so of two names differing only in case, the second is never found.
        for (int i = 0; i < properties.size(); i++) {
            Property p = (Property) properties.get(i);
            if (p.getName().equalsIgnoreCase(propertyName))
                return p;
        }
        return null;
    }

    public boolean isDataType() {
        return dataType;
    }

    /** Map types take any key as a property. */
    public boolean isOpen() {
        return java.util.Map.class.isAssignableFrom(instanceClass);
    }

    public boolean isSequenced() {
        return false;
    }

    public boolean isAbstract() {
        return instanceClass.isInterface() || java.lang.reflect.Modifier.isAbstract(instanceClass.getModifiers());
    }

    public List getBaseTypes() {
        return Collections.EMPTY_LIST;
    }

    public List getAliasNames() {
        return Collections.EMPTY_LIST;
    }

    public List getInstanceProperties() {
        return Collections.EMPTY_LIST;
    }

    public Object get(Property property) {
        return null;
    }

    public String toString() {
        return getURI() + "#" + getName();
    }
}
