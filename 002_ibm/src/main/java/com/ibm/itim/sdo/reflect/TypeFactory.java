package com.ibm.itim.sdo.reflect;

import com.ibm.itim.sdo.SDOException;

import commonj.sdo.Type;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the SDO types of Java classes by introspection: the readable bean properties of a class
 * (but "class") are its properties; values (primitives and their wrappers, strings, numbers,
 * dates, characters) are data types. Types are made once per class.
 */
public class TypeFactory {
    /**
     * One type per class, guarded by synchronizing on the map itself. An entry is removed only
     * when introspection fails.
     */
    private static final Map types = new HashMap();

    private TypeFactory() {
    }

    /**
     * True for the classes whose instances are plain values; the attributes of directory objects
     * (AttributeValues, AttributeValue) are values too, carried whole.
     */
    public static boolean isDataClass(Class clazz) {
        return clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == String.class
                || clazz == Boolean.class || clazz == Character.class || Date.class.isAssignableFrom(clazz)
                || com.ibm.itim.common.AttributeValues.class.isAssignableFrom(clazz)
                || com.ibm.itim.common.AttributeValue.class.isAssignableFrom(clazz);
    }

    public static Type createType(Class clazz) throws SDOException {
        // Null is taken as Object and gets Object's type.
        if (clazz == null)
            clazz = Object.class;
        synchronized (types) {
            Type type = (Type) types.get(clazz);
            if (type != null)
                return type;
            IntrospectedType result = new IntrospectedType(clazz, isDataClass(clazz));
            // registered before its properties are read, so a class that refers to itself ends
            if (!result.isDataType() && !clazz.isArray() && !clazz.isInterface()
                    && !java.util.Collection.class.isAssignableFrom(clazz) && !Map.class.isAssignableFrom(clazz)) {
                types.put(clazz, result);
                try {
                    BeanInfo info = Introspector.getBeanInfo(clazz);
                    PropertyDescriptor[] props = info.getPropertyDescriptors();
                    for (int i = 0; i < props.length; i++) {
                        // Write-only properties are skipped, and so is getClass.
                        if (props[i].getReadMethod() != null && !"class".equals(props[i].getName()))
                            result.addProperty(props[i].getName(), props[i].getPropertyType());
                    }
                } catch (IntrospectionException e) {
                    // Removed so that a later call tries again instead of getting a half-filled
                    // type.
                    types.remove(clazz);
                    throw new SDOException(e.getMessage(), e);
                }
            } else {
                types.put(clazz, result);
            }
            return result;
        }
    }

    /** The type of one map: a property per key, typed by the class of its value. */
    public static Type createType(Map map) {
        // Not cached: each map gets its own type from its current entries. Keys become text and a
        // null value is typed Object, so {"a"="x", "b"=null} gives a:String and b:Object.
        IntrospectedType result = new IntrospectedType(map.getClass(), false);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            result.addProperty(String.valueOf(e.getKey()), value == null ? Object.class : value.getClass());
        }
        return result;
    }
}
