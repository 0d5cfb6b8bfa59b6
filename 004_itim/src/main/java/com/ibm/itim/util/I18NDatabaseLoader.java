/*
 * Loads message resource bundles from a remote message-manager bean instead of from files. Each
 * load looks up the bean's home through EJBFactory, creates a bean, asks it for a table of
 * messages and wraps that table in the private bundle class below, which answers lookups straight
 * from the table. The locale-aware load adds the locale's parts to the bundle name and then defers
 * to the plain load. When no bean can be obtained, the loads return null; failures while talking
 * to the bean become MissingResourceException.
 */
package com.ibm.itim.util;

import com.ibm.itim.apps.ejb.bundles.I18NMessageManager;
import com.ibm.itim.apps.ejb.bundles.I18NMessageManagerHome;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Load I18N Messages from database
 *
 */
public class I18NDatabaseLoader extends I18NMessageLoader
{

    private static final String CLASS_NAME = I18NDatabaseLoader.class.getName();

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    private String messageType;
    private Locale locale;

    public I18NDatabaseLoader()
    {
        // With no arguments, the JVM's default locale and the "tmsMessages" type are used.
        this(Locale.getDefault(), "tmsMessages");
    }


    public I18NDatabaseLoader(String messageType)
    {
        this(Locale.getDefault(), messageType);
    }


    public I18NDatabaseLoader(Locale locale, String messageType)
    {
        this.locale = locale;
        this.messageType = messageType;
    }


    /**
     * @param name
     * @return Caller should check null
     */
    protected ResourceBundle findBundle(String name)
    {
        return null;
    }


    public ResourceBundle loadResourceBundle(String name) throws MissingResourceException
    {
        ResourceBundle bundle = null;
        // A null manager (no home found, or creation failed) skips the try body, so the caller
        // gets null rather than an exception.
        I18NMessageManager i18NMessageManager = this.getI18NMessageManagerBeanRemoteInterface();
        try {
            if (i18NMessageManager != null) {
                // get the resource bundle map from bean
                Hashtable messages = i18NMessageManager.loadResourceBundle(name);
                // create resource bundle
                bundle = new I18NDatabaseBundle(this, messages);
            } 
        } catch (Exception e) {
            // Any failure from the bean, including remote errors, is logged at debug level and
            // rethrown as MissingResourceException naming the requested bundle and no class.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "loadResourceBundle", e, "Error loading resource bundle.");
            throw new MissingResourceException(e.getMessage(), name, null);
        } 

        return bundle;
    }
    
    public ResourceBundle loadProfileResourceBundle(String profileName, String name) throws MissingResourceException
    {
        ResourceBundle bundle = null;
        I18NMessageManager i18NMessageManager = this.getI18NMessageManagerBeanRemoteInterface();
        Object msgObj = null;
        Object valObj = null;
        try {
            if (i18NMessageManager != null) {
                // get the resource bundle map from bean
                Hashtable messages = i18NMessageManager.loadProfileResourceBundle(profileName, name);
                // The bean's result is keyed by bundle name. A missing entry leaves the bundle
                // null, and an entry that is not a HashMap throws ClassCastException, which the
                // catch below turns into MissingResourceException.
                msgObj = messages.get(name);
                // create resource bundle
                HashMap localizedMessages = (HashMap)msgObj;
                if (localizedMessages != null) {
	                // Entries are copied into a Hashtable, the type the bundle takes. A non-String
	                // value, or a null key or value, which Hashtable rejects, fails the whole load
	                // through the catch.
	                Hashtable messageTable = new Hashtable();
	                Iterator itr = localizedMessages.keySet().iterator();
	                while(itr.hasNext()) {
	                	String key = (String)itr.next();
	                	valObj = localizedMessages.get(key);
	                	String value = (String)valObj;
	                	messageTable.put(key, value);
	                }	                
	                bundle = new I18NDatabaseBundle(this, messageTable);
                }
            } 
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "loadProfileResourceBundle", e, "Error loading profile resource bundle.");
            throw new MissingResourceException(e.getMessage(), name, null);
        } 

        return bundle;
    }

    public ResourceBundle loadResourceBundle(String name, Locale locale) throws MissingResourceException
    {
        // A null locale loads the bare name; for example, French in Canada turns "msgs" into
        // "msgs_fr_CA".
        if (locale != null) {
            // Locale returns empty strings rather than null for missing parts, so empty parts
            // are skipped, as I18NDatabaseUpdater stores the names; Locale "en" gives "name_en".
            if (locale.getLanguage().length() > 0){
                name = name + "_" + locale.getLanguage();
            }
            if (locale.getCountry().length() > 0) {
                name = name + "_" + locale.getCountry();
            }
            if (locale.getVariant().length() > 0) {
                name = name + "_" + locale.getVariant();
            }
        }
        return this.loadResourceBundle(name);
    }


    private I18NMessageManager getI18NMessageManagerBeanRemoteInterface()
    {
        I18NMessageManager i18NMessageManager = null;
        try {
            // A null home means the bean is unavailable. Exceptions from the lookup or from
            // create() are logged and swallowed, so this method returns null instead of throwing.
            I18NMessageManagerHome i18NMessageManagerHome = (I18NMessageManagerHome) EJBFactory.getHome("enroleejb.I18NMessageManagerHome", I18NMessageManagerHome.class);

            if (i18NMessageManagerHome == null) {
                return null;
            }

            i18NMessageManager = i18NMessageManagerHome.create();

        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getI18NMessageManagerBeanRemoteInterface", e, "Error loading bean.");
        }
        return i18NMessageManager;
    }

    /**
     * Resource bundle backed by a table of messages.
     *
     */
    private static class I18NDatabaseBundle extends ResourceBundle
    {

        private Hashtable messages;
        private final I18NDatabaseLoader loader;


        public I18NDatabaseBundle(I18NDatabaseLoader loader, Hashtable messages)
        {
            super();
            this.loader = loader;
            this.messages = messages;
        }


        /**
         * Starts from an empty table that add() fills in later.
         */
        public I18NDatabaseBundle(I18NDatabaseLoader loader)
        {
            super();
            this.loader = loader;
            this.messages = new Hashtable();
        }


        public void add(String key, String message)
        {
            this.messages.put(key, message);
        }


        public Enumeration getKeys()
        {
            return this.messages.keys();
        }


        /**
         * An unknown key gives null here; since no parent bundle is set, ResourceBundle.getObject
         * then throws MissingResourceException.
         */
        protected Object handleGetObject(String key)
        {
            return this.messages.get(key);
        }
    }
}
