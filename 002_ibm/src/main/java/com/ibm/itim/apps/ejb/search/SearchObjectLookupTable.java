package com.ibm.itim.apps.ejb.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class contains the table for matching attribute category identifiers to
 * object references. The objects reference are those used to perform searches
 * and implement the <i>implicit</i> aspect of the properties-based search
 * mechanism.
 *
 */
public class SearchObjectLookupTable implements SearchAuthorityConstants {

    /* lookup table maps search categories to a constructor */
    private static Map table = null;

    /** prefix of the search object property key */
    public static final String PROP_PREFIX = "search.";

    /**
     * Returns the object that will perform the search for the specified
     * category. Internally constructs a lookup table in which the search object
     * constructor is mapped to the category identifier.
     *
     * @param category the category of attribute to search
     * @return the object that will perform the search.
     */
    public static Object getSearchObject(String category) {
        // construct mapping of attribute search categories to objects
        if (null == table) {
            // The table is built lazily and not synchronized; concurrent first calls may each load
            // it, and the last assignment wins.
            table = load();
        }

        // look up object that searches for attributes in the given category
        Constructor constructor = (Constructor)table.get(category);
        Object instance = null ;

        try {
            // Each call builds a new instance through the class's public no-argument constructor.
            instance = constructor.newInstance(null) ;
        } catch (Exception ex) {
            SystemLog.getInstance().logError(
                    SearchObjectLookupTable.class,
                    ex.getMessage(),
                    ex);
        }

        return instance;
    }

    /**
     * Load the search lookup table using the ui properties.
     *
     * @return the <code>Map</code> object containing the constructors by category
     */
    public static Map load() {

        // Every enrole.ui property named search.<category> maps that category to the class named
        // in its value; e.g. search.Person maps category Person.
        Map table = new HashMap(0);

        try {
            PropertiesManager propsMgr = PropertiesManager.gInstance();
            Properties props = propsMgr.getProperties("enrole.ui");
            Enumeration e = props.propertyNames();

            while (e.hasMoreElements()) {
                String prop = (String)e.nextElement();
                if (prop.startsWith(PROP_PREFIX)) {
                    String className = props.getProperty(prop);
                    String category = prop.substring(PROP_PREFIX.length(), prop.length());
                    try {
                        // A class that cannot be loaded or has no public no-argument constructor
                        // is logged and left out, without stopping the other entries.
                        Constructor constructor = Class.forName(className).getConstructor(null);
                        table.put(category, constructor);
                    } catch (Exception ex) {
                        SystemLog.getInstance().logError(SearchObjectLookupTable.class, ex.getMessage(),ex);
                    }
                }
            }
            return table;
        } catch (Exception e) {
            SystemLog.getInstance().logError(
                    SearchObjectLookupTable.class,
                    "com.ibm.itim.apps.ejb.search.SYSTEM_PROPERTY_UNAVAILABLE",e);
        }

        return table;
    }

    /**
     * Returns the search method for the given object and parameters
     *
     * @param obj    The object that will be searched
     * @param params The parameters for the search
     *
     * @return The java.lang.reflect.Method object for the search
     *
     * @throws ApplicationException thrown when object does
     * not have the searchByFilter method.
     *
     */
    public static Method getSearchMethod(Object obj, Object[] params) throws ApplicationException {
        return getSearchMethod(obj, params, "searchByFilter");
    }

    /**
     * Returns the declared method with the given name whose parameter types
     * match the runtime classes of the given parameters.
     */
    public static Method getSearchMethod(Object obj, Object[] params, String methodName) throws ApplicationException {
        Class cls = obj.getClass();
        Method m = null;
        try {
            // Only methods declared on the class itself are found, not inherited ones, and types
            // must match exactly, not by supertype.
            m = cls.getDeclaredMethod(methodName, getParamTypes(params));
        }
        catch (NoSuchMethodException nsme) {
            SystemLog.getInstance().logError(
                    SearchObjectLookupTable.class,
                    "com.ibm.itim.apps.ejb.search.METHOD_INVOCATION_ERROR",
                    nsme);
            throw new ApplicationException(nsme.getMessage(), nsme);
        }
        return m;
    }

    public static Method getObjSearchMethod(Object obj, Object[] params) throws ApplicationException {
        Class cls = obj.getClass();
        Method m = null;
        try {
            // Directory object searches use a declared method named fetch, matched by the same
            // exact-type rule.
            m = cls.getDeclaredMethod("fetch", getParamTypes(params));
        }
        catch (NoSuchMethodException nsme) {
            SystemLog.getInstance().logError(
                    SearchObjectLookupTable.class,
                    "com.ibm.itim.apps.ejb.search.METHOD_INVOCATION_ERROR",
                    nsme);
            throw new ApplicationException(nsme.getMessage(), nsme);
        }
        return m;
    }

    /**
     * Returns an array of Class objects corresponding to
     * the given types of objects in the array
     *
     * @param params The array of Object for which we need
     * the types
     *
     * @return An array of Class objects
     *
     */
    public static Class[] getParamTypes(Object[] params) {
        Class[] classes = new Class[params.length];
        for (int i =0; i < params.length; i++) {
            Object obj = params[i];
            // A null parameter throws NullPointerException here, since its runtime class is used
            // as the declared type.
            classes[i] = obj.getClass();
        }
        return classes;
    }

}
