/*
 * Reads the LDAP connection environment and the connection-pool and search options through
 * PropertiesManager. The JNDI environment comes from the "enrole.ldap.connection" property set and
 * every other value from the "enrole" set. Each static getter looks its value up again on every
 * call and keeps no state. An IOException from the properties layer is logged to SystemLog and
 * rethrown as an unchecked RuntimeException, so callers need no checked handling.
 */
package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EncryptionManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;

public class LdapConfig {

    /**
     * Name of the property set whose entries become the JNDI environment returned by
     * getEnvironment.
     */
    private static final String ENROLE_LDAP_PROPERTIES = "enrole.ldap.connection";

    private static final String ENROLE_PROPERTIES = "enrole";

    private static final String LDAP_PASSWORD_ENCRYPT_FLAG = "enrole.password.ldap.encrypted";

    // each page's default size
    private static final int DEFAULT_PAGE_SIZE = 128;

    /**
     * Private so the class is used only through its static getters.
     */
    private LdapConfig() {
    }

    public static Map getEnvironment()
    {
        Hashtable env;

        try
        {
            // Copying into a new Hashtable means the removals and the credential replacement below
            // touch only this copy, not the loaded property set.
            env = new Hashtable(PropertiesManager.gInstance().getProperties(ENROLE_LDAP_PROPERTIES));

            // remove factory settings loaded from the properties file
            // get rid of the object factory if present
            env.remove(Context.OBJECT_FACTORIES);
            // get rid of the state factory if present
            env.remove(Context.STATE_FACTORIES);

            // check to see if password is encrypted
            boolean bPasswordEncrypted = true; // default is true
            // An absent or empty flag leaves decryption on. Any other value turns it off unless it
            // equals "true" ignoring case, so "yes" or "1" disable decryption.
            String flag = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, LDAP_PASSWORD_ENCRYPT_FLAG);
            if ( flag != null && flag.length() > 0 ) {
                Boolean bObj = new Boolean(flag);
                bPasswordEncrypted = bObj.booleanValue();
            }

            if (bPasswordEncrypted) {
                // decrypt the password
                String password = (String)env.get(Context.SECURITY_CREDENTIALS);
                // The stored credential is swapped for the value EncryptionManager decrypts, so
                // the returned map holds the decrypted password under SECURITY_CREDENTIALS.
                env.put(Context.SECURITY_CREDENTIALS, EncryptionManager.getInstance().decrypt(password));
            }
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(), e.getMessage());
            // The thrown exception carries only this fixed text; the cause's message appears only
            // in the log entry above.
            throw new RuntimeException("[LdapConfig]Error getting LDAP configuration information.");
        }

        return env;
    }

    public static int getIncrementCount()
    {
        int increment = 0;

        try
        {
            String incrementStr = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.connectionpool.incrementcount");

            // parseInt throws NumberFormatException for a missing or non-numeric value. Only
            // IOException is caught here, so that exception reaches the caller.
            increment = Integer.parseInt(incrementStr);
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(), e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting increment size for connection pool.");
        }

        return increment;
    }

    public static int getMaxPoolSize()
    {
        int maxPoolSize = 0;

        try
        {
            String maxPoolSizeStr = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.connectionpool.maxpoolsize");

            // As in getIncrementCount, a missing or non-numeric value throws NumberFormatException
            // to the caller.
            maxPoolSize = Integer.parseInt(maxPoolSizeStr);
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(), e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting maximum size for connection pool.");
        }

        return maxPoolSize;
    }

    public static int getInitialPoolSize()
    {
        int initialPoolSize = 0;

        try
        {
            String initialPoolSizeStr = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.connectionpool.initialpoolsize");

            // Same parsing rule as the other pool sizes; no range check is made against the
            // maximum pool size.
            initialPoolSize = Integer.parseInt(initialPoolSizeStr);
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(), e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting initial size for connection pool.");
        }

        return initialPoolSize;
    }

    public static boolean isServerSideSortingEnabled()
    {
        boolean isEnabled = false;

        try
        {
            String prop = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.search.sss.enable");

            // new Boolean(String) gives true only for "true" in any letter case. A missing
            // property (null) or any other text gives false, so the feature stays off unless it is
            // set explicitly.
            Boolean propBoolean = new Boolean(prop);
            isEnabled = propBoolean.booleanValue();
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(),e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting Server Side Sorting enable flag.");
        }

        return isEnabled;
    }

    public static boolean isVirtualListViewEnabled()
    {
        boolean isEnabled = false;

        try
        {
            String prop = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.search.vlv.enable");

            // Same parsing rule as the server-side sorting flag: only "true", ignoring case,
            // enables it.
            Boolean propBoolean = new Boolean(prop);
            isEnabled = propBoolean.booleanValue();
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(),e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting Virtual List View enable flag.");
        }

        return isEnabled;
    }

    public static boolean isPagedSearchEnabled()
    {
        boolean isEnabled = false;

        try
        {
            String prop = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.search.paging.enable");

            // Same parsing rule: only "true", ignoring case, enables paging.
            Boolean propBoolean = new Boolean(prop);
            isEnabled = propBoolean.booleanValue();
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(),e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting Paged Search enable flag.");
        }

        return isEnabled;
    }

    public static int getPagedSearchPageSize()
    {
        int pageSize = 0;

        try
        {
            String pageSizeStr = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, "enrole.search.paging.pagesize");

            // A zero or negative value, such as "0" or "-5", becomes 128, while a positive value
            // such as "500" is used as is. A non-numeric value throws before this check.
            pageSize = Integer.parseInt(pageSizeStr);
            // fall back to the default size
            if(pageSize <= 0)
                pageSize = DEFAULT_PAGE_SIZE;
        }
        catch (IOException e)
        {
            SystemLog.getInstance().logError(LdapConfig.class.getName(), e.getMessage());
            throw new RuntimeException("[LdapConfig]Error getting Paged Search page size.");
        }

        return pageSize;
    }
}
