package com.ibm.itim.bundles;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.I18NDatabaseLoader;
import com.ibm.itim.util.I18NMessageLoader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The class contains custom labels retrieved out of the database.  Values from the database take precedence,
 * values from the properties files are used otherwise.
 *
 */
public class DatabaseResourceBundle extends ResourceBundle  {
    private String name;
    private String baseName;
    private ResourceBundle resource;
    private ResourceBundle propResource;
    private int refreshInterval = 5 * 60 * 1000;  // default is 5 minutes in milliSeconds
    private long lastRefreshed = 0;

    private static final String PROP_FILE = "enrole";
    private static final String PROP_NAME = "enrole.databaseresourcebundle.refreshInterval";


    /**
     * Takes the text after the last dot as the bundle name and the part before the first
     * underscore as the base name, so "a.b.CustomLabels_ja" gives name "CustomLabels_ja" and base
     * "CustomLabels".
     */
    protected DatabaseResourceBundle(String name) {
        StringTokenizer st = new StringTokenizer(name, ".");

        String className = "";
        while (st.hasMoreTokens())
        {
            className = st.nextToken();
        }
        this.name = className;
        String[] splitName = this.name.split("_");
        // split always returns at least one element for a non-empty name, so in that case the
        // first branch is taken.
        if(splitName.length > 0) {
            baseName = splitName[0];
        } else {
            baseName = this.name;
        }

     // reload the property (in minutes) from the enrole.properties file
        getRefreshInterval();
    }

    /**
     * Constructor.
     */
    protected DatabaseResourceBundle()
    {
        // Any exception during setup is swallowed, which leaves name and baseName unset.
        try
        {
            // Parse the class name to get the baseName
            StringTokenizer st = new StringTokenizer(this.getClass().getName(), ".");

            String className = "";
            while (st.hasMoreTokens())
            {
                className = st.nextToken();
            }
            name = className;
            String[] splitName = name.split("_");
            if(splitName.length > 0) {
                baseName = splitName[0];
            } else {
                baseName = name;
            }

         // reload the property (in minutes) from the enrole.properties file
            getRefreshInterval();
        }
        catch (Exception e)
        {
            // don't need to do anything, no default property file
        }
    }

    /**
     * get the custom labels refresh interval
     */
    private void getRefreshInterval() {
        try
        {
            PropertiesManager props = PropertiesManager.gInstance();
            String prop = props.getProperty(PROP_FILE, PROP_NAME);
            if (prop != null)
            {
                int minutes = new Integer(prop).intValue();
                // The property is in minutes; for example 10 becomes 600000 ms. A value that is
                // not a number keeps the 5-minute default.
                refreshInterval = minutes * 60 * 1000;
             }
        }
        catch (NumberFormatException nfe)
        {
            // do nothing; use the default refresh interval
        }
        catch (IOException ie)
        {
            // do nothing; use the default refresh interval
        }
    }

    /**
     * Loads the resource bundle from the database if one exists for the base resource bundle name.
     * Returns the database resource bundle, or null if one does not exist.
     * 
     * This method is used locally and by subclasses.
     */
    protected ResourceBundle getResourceBundle(){
        // reload from the database only once the refresh interval has passed
        if( checkRefresh() )
        {
            I18NMessageLoader loader = new I18NDatabaseLoader();
            // A null result means there is no database bundle, and lookups then fall back to the
            // properties bundle.
            resource = loader.loadResourceBundle(name);
        }
        return resource;
    }


    /**
     * The messages of one profile over these ones: a key the database holds for the profile
     * gives the profile's text, any other key this bundle's. Without profile messages this
     * bundle itself is returned.
     */
    public ResourceBundle getProfileResourceBundle(String profileName)
    {
        I18NMessageLoader loader = new I18NDatabaseLoader();
        ResourceBundle profile = loader.loadProfileResourceBundle(profileName, name);
        if (profile == null)
        {
            return this;
        }
        return new ProfileResourceBundle(profile, this);
    }

    private static class ProfileResourceBundle extends ResourceBundle
    {
        private final ResourceBundle profile;

        ProfileResourceBundle(ResourceBundle profile, ResourceBundle labels)
        {
            this.profile = profile;
            setParent(labels);
        }

        protected Object handleGetObject(String key)
        {
            return profile.containsKey(key) ? profile.getObject(key) : null;
        }

        public Enumeration getKeys()
        {
            return profile.getKeys();
        }
    }

    // See super class
    public Enumeration getKeys()
    {
        ResourceBundle bundle = getResourceBundle();
        // Either source may be null; the enumeration skips a missing source.
        return new DatabaseResourceBundleEnumeration((bundle != null ? bundle.getKeys() : null),
                (propResource != null ? propResource.getKeys() : null));
    }

    /**
     * Creates an enumeration over all elements in two enumeration except that it handles elements that do not exist.
     *
     */
    private class DatabaseResourceBundleEnumeration implements Enumeration
    {
        Enumeration dbBundle;
        Enumeration propBundle;
        Object next = null;

        public DatabaseResourceBundleEnumeration(Enumeration dbBundle, Enumeration propBundle)
        {
            this.dbBundle = dbBundle;
            this.propBundle = propBundle;
        }

        public boolean hasMoreElements()
        {
            if (next == null)
            {
                // Database keys come first and property keys after; a key present in both is
                // returned twice.
                if (dbBundle != null && dbBundle.hasMoreElements())
                {
                    next = dbBundle.nextElement();
                }
                else if (propBundle != null)
                {
                    while (next == null && propBundle.hasMoreElements())
                    {
                        next = propBundle.nextElement();
                    }
                }
            }

            return (next != null);
        }

        public Object nextElement()
        {
            // hasMoreElements fills next ahead of time, so it must run before next is read and
            // cleared.
            if (hasMoreElements())
            {
                Object result = next;
                next = null;
                return result;
            }
            else
            {
                throw new NoSuchElementException();
            }
        }

    }
    // See super class
    protected Object handleGetObject(String key)
    {
        // check if the key is valid
        if (key == null)
        {
            // Matches ResourceBundle's rule that keys are never null.
            throw new NullPointerException();
        }

        ResourceBundle bundle = getResourceBundle();

        Object value = null;
        try{
            // try the database resource bundle first
            if (bundle != null)
            {
                // A missing key in the database bundle throws; the exception is caught and the
                // lookup goes on to the properties bundle.
                value = bundle.getObject(key);
                return value;
            }
        } catch (Exception e) {
            // do nothing
        }

        try{
            // look for the value in the properties file
            if (propResource == null) return value;

            value = propResource.getObject(key);
        } catch(Exception e){
            // do nothing
        }

        return value;
    }

    /**
     * loads the property resource bundle for subclasses
     */
    protected void loadPropertiesBundle(Locale locale){
        try
        {
            if (baseName != null)
            {
                // A missing properties bundle leaves propResource null, and lookups then use only
                // the database.
                propResource = ResourceBundle.getBundle(baseName, locale);
            }

        }
        catch (MissingResourceException e)
        {
            propResource = null;
        }
    }

    /**
     * @return true if the configured refresh window was expired and this resource should be refreshed.
     */
    private boolean checkRefresh()
    {
        long now = System.currentTimeMillis();
        // lastRefreshed starts at 0, so the first call always reloads. Later calls reload only
        // after refreshInterval has passed.
        if (now > (lastRefreshed + refreshInterval))
        {
            lastRefreshed = now;
            return true;
        }
        return false;
    }
}
