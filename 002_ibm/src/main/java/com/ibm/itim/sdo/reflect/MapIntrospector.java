package com.ibm.itim.sdo.reflect;

import com.ibm.itim.sdo.SDOException;

import java.util.Iterator;
import java.util.Map;

/**
 * Introspector that provides access to {@link java.util.Map java.util.Map} objects. This class makes no use of the Java reflection
 * API.
 * 
 */
public class MapIntrospector implements PropertyIntrospector {

    public MapIntrospector() {
        super();
    }

    /**
     * Returns the set of keys form a {@link java.util.Map Map}
     * 
     * @param obj
     *            the instance (must be a Map)
     * 
     * @return an array containing the keys, or <code>null</code> if the map is empty
     */
    public String[] getPropertyNames(Object obj) throws SDOException {
        String[] result = null;

        Map map = (Map) obj;

        if (map.size() > 0) {
            result = new String[map.size()];
            Iterator keys = map.keySet().iterator();
            int i = 0;
            while (keys.hasNext()) {
                result[i] = (String) keys.next();
                i++;
            }
        }

        return result;
    }

    /**
     * Returns the value for a specific key.
     * 
     * @param obj
     *            the instance (must be a Map)
     * @param name
     *            the key
     * 
     * @return the value for the key, may be <code>null</code>
     */
    public Object getPropertyValue(Object obj, String name) throws SDOException {
        return ((Map) obj).get(name);
    }

    /**
     * Sets the value of a given key.
     * 
     */
    public void setPropertyValue(Object obj, String name, Object value) throws SDOException {
        ((Map) obj).put(name, value);
    }

    /**
     * Method not implemented.
     * 
     * @throws UnsupportedOperationException
     *             always
     */
    public Object createProperty(Object obj, String name) throws SDOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the object class of the given instance.
     * 
     * @return a non-<code>null</code> object class
     */
    public Class getJavaType(Object obj) throws SDOException {
        return obj.getClass();
    }

    /**
     * Returns the java class for the specified key in the instance map.
     * 
     * @param name
     *            the key
     * 
     * @return the class or <code>null</code> if there is no such key or its value is <code>null</code>
     */
    public Class getPropertyType(Object obj, String name) throws SDOException {
        // The type comes from the current value, so it can change when the value changes and
        // cannot be known for a null value.
        Object value = ((Map) obj).get(name);
        return value != null ? value.getClass() : null;
    }

}
