/*
 * Reads, writes and creates named properties of ordinary Java beans through java.beans
 * introspection, logging and rethrowing each reflection failure as an SDOException. Every
 * per-property operation first resolves a PropertyDescriptor by case-insensitive name through
 * getPropertyDescriptor, then uses that descriptor's getter, setter or type. A name that matches
 * no descriptor makes reads and type lookups return null and makes writes and creations do
 * nothing. The shared excludes set keeps the "class" pseudo-property, which comes from getClass(),
 * out of the listed names.
 */
package com.ibm.itim.sdo.reflect;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Introspector for a typical Java POJO. Makes use of the {@link Introspector} utility class to enumerate bean properties and read and
 * write values.
 * 
 */
public class DefaultPropertyIntrospector implements PropertyIntrospector {

    private static PDLogger logger;
    /**
     * Names hidden from getPropertyNames; filled once in the static block and not changed anywhere
     * else in this class.
     */
    private static final Set excludes = new HashSet();

    static {
        // introspectorClass is still null when this block runs, so classForName loads this class
        // and caches it in that field.
        logger = JLogUtil.getTraceLogger(DefaultPropertyIntrospector.introspectorClass == null ? (DefaultPropertyIntrospector.introspectorClass = classForName("com.ibm.itim.sdo.reflect.DefaultPropertyIntrospector")) : DefaultPropertyIntrospector.introspectorClass);
        excludes.add("class");
    }

    public DefaultPropertyIntrospector() {
        super();
    }

    /**
     * @see com.ibm.itim.sdo.reflect.PropertyIntrospector#getPropertyNames(Object)
     */
    public String[] getPropertyNames(Object obj) throws SDOException {
        // Stays null when introspection reports no descriptors; if every descriptor is excluded
        // the result is an empty array instead.
        String[] result = null;
        try {
            BeanInfo info = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            if (props != null && props.length > 0) {
                List names = new ArrayList();
                for (int i = 0; i < props.length; i++) {
                    // For a bean with getName/setName the descriptors are "class" and "name", so
                    // the result is {"name"}.
                    if (!excludes.contains(props[i].getName())) {
                        names.add(props[i].getName());
                    }
                }
                result = (String[]) names.toArray(new String[names.size()]);
            }
        } catch (IntrospectionException e) {
            logger.exception(Level.DEBUG_MIN, this, "getPropertyNames", e);
            throw new SDOException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Resolves a name to a descriptor ignoring case, so "UserName", "username" and "USERNAME" all
     * find the same property; the loop stops at the first match, and null means no property of
     * that name exists.
     */
    protected PropertyDescriptor getPropertyDescriptor(Object obj, String name) throws SDOException {
        PropertyDescriptor result = null;
        try {
            BeanInfo info = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            if (props != null && props.length > 0) {
                // Iterate through the property descriptors and return
                // the first one whose name matches, ignoring case.
                for (int i = 0; i < props.length && result == null; i++) {
                    if (props[i].getName().equalsIgnoreCase(name)) {
                        result = props[i];
                    }
                }
            }
        } catch (IntrospectionException e) {
            logger.exception(Level.DEBUG_MIN, this, "getPropertyDescriptor", e);
            throw new SDOException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * @see com.ibm.itim.sdo.reflect.PropertyIntrospector#getPropertyValue(java.lang.Object, java.lang.String)
     */
    public Object getPropertyValue(Object obj, String name) throws SDOException {
        Object result = null;

        PropertyDescriptor descriptor = getPropertyDescriptor(obj, name);

        if (descriptor != null) {
            try {
                // A property with no getter also yields null, so callers cannot tell it apart from
                // a property whose value is null.
                Method method = descriptor.getReadMethod();

                if (method != null) {
                    // A getter that throws surfaces as InvocationTargetException, which is
                    // rethrown below as SDOException.
                    result = method.invoke(obj);
                }
            } catch (IllegalAccessException e) {
                logger.exception(Level.DEBUG_MIN, this, "getPropertyValue", e);
                throw new SDOException(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                logger.exception(Level.DEBUG_MIN, this, "getPropertyValue", e);
                throw new SDOException(e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * @see com.ibm.itim.sdo.reflect.PropertyIntrospector#setPropertyValue(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public void setPropertyValue(Object obj, String name, Object value) throws SDOException {
        // An unknown name or a property without a setter is skipped silently rather than reported.
        PropertyDescriptor descriptor = getPropertyDescriptor(obj, name);

        if (descriptor != null) {

            try {
                Method method = descriptor.getWriteMethod();
                if (method != null) {
                    method.invoke(obj, new Object[] { value });
                }
            } catch (IllegalAccessException e) {
                logger.exception(Level.DEBUG_MIN, this, "setPropertyValue", e);
                throw new SDOException(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                logger.exception(Level.DEBUG_MIN, this, "setPropertyValue", e);
                throw new SDOException(e.getMessage(), e);
            }
        }
    }

    /**
     * @see com.ibm.itim.sdo.reflect.PropertyIntrospector#createProperty(Object, String)
     */
    public Object createProperty(Object obj, String name) throws SDOException {
        Object result = null;

        PropertyDescriptor descriptor = getPropertyDescriptor(obj, name);

        if (descriptor != null) {
            try {
                /*
                 * Is there a create function on the object defined. If no creator exists then attempts to create via constructor
                 */
                Class clazz = obj.getClass();
                // The factory method name is built from the caller's spelling, not the
                // descriptor's: "address" gives "createAddress"; getDeclaredMethod matches
                // case-sensitively and looks only at methods declared on obj's own class, not
                // inherited ones.
                String methodName = new StringBuffer("create").append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
                Method creator = null;
                try {
                    // A missing factory method is an expected case here, so this
                    // NoSuchMethodException is swallowed and the constructor path is tried
                    // instead.
                    creator = clazz.getDeclaredMethod(methodName, null);
                } catch (NoSuchMethodException e) {
                    creator = null;
                }
                if (creator != null) {
                    result = creator.invoke(obj, null);
                } else {
                    // Falls back to a public no-argument constructor of the property's declared
                    // type; if none exists, getConstructor throws NoSuchMethodException, reported
                    // as SDOException.
                    clazz = descriptor.getPropertyType();
                    Constructor constructor = clazz.getConstructor(null);
                    if (constructor != null) {
                        result = constructor.newInstance(null);
                    }
                }
            } catch (IllegalAccessException e) {
                logger.exception(Level.DEBUG_MIN, this, "createProperty", e);
                throw new SDOException(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                logger.exception(Level.DEBUG_MIN, this, "createProperty", e);
                throw new SDOException(e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                logger.exception(Level.DEBUG_MIN, this, "createProperty", e);
                throw new SDOException(e.getMessage(), e);
            } catch (InstantiationException e) {
                // InstantiationException arises when the property type is abstract.
                logger.exception(Level.DEBUG_MIN, this, "createProperty", e);
                throw new SDOException(e.getMessage(), e);
            }
        }

        return result;
    }

    public Class getJavaType(Object obj) throws SDOException {
        // Throws NullPointerException for a null obj; no introspection is involved.
        return obj.getClass();
    }

    public Class getPropertyType(Object obj, String name) throws SDOException {
        Class result = null;

        PropertyDescriptor descriptor = getPropertyDescriptor(obj, name);
        if (descriptor != null) {
            // This is the declared type from the getter or setter signature, not the runtime class
            // of the current value.
            result = descriptor.getPropertyType();
        }

        return result;
    }

    // Loads a class by name, rethrowing a missing class as an error
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // Class Object Attribute
    static Class introspectorClass;

}
