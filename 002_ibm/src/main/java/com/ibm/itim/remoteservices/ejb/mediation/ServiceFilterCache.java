/*
 * Caches Service objects by naming-context filter string in two static maps, one holding the
 * Service and one its last-access time, with both guarded by the lock on store. A static
 * initializer sets the idle timeout from the enrole property, which is read in minutes. put adds
 * entries while the cache is small enough. get returns an entry only if it was used within the
 * timeout, refreshes its time on each hit and drops it once stale.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.logging.SystemLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache helper for HRFeed DataFilter
 */
class ServiceFilterCache
{
    /**
     * put checks size <= LIMIT before adding, so the maps can reach 21 entries. Once above that,
     * no put is stored, not even for a key already present.
     */
    private static final int LIMIT = 20;

    private static final String ENROLE_PROPS = "enrole";

    private static final String IDI_CACHE_TIMEOUT_PROP = "enrole.hrfeed.cache.timeout";

    private static long CACHE_TIMEOUT = 300000; // default to 5 minutes

    private static Map store = new HashMap( 20 );

    private static Map timeStore = new HashMap( 20 );

    static
    {
        try
        {
            String timeout = PropertiesManager.gInstance().getProperty( ENROLE_PROPS, IDI_CACHE_TIMEOUT_PROP );

            // A value of 10 becomes 600000 ms. A value that does not parse is caught below and
            // leaves the 5-minute default in place.
            if ( timeout != null )
            {
                // timeout measured in minutes (file based)
                CACHE_TIMEOUT = Long.parseLong( timeout );
                SystemLog.getInstance().logInformation( ServiceFilterCache.class.getName(),
                    "Value of property " + IDI_CACHE_TIMEOUT_PROP + " as read from file is " + CACHE_TIMEOUT + " minutes." );

                // convert timeout to milleseconds
                CACHE_TIMEOUT = CACHE_TIMEOUT * 60 * 1000;
            }
        }
        catch ( Throwable t )
        {
            SystemLog.getInstance().logError( ServiceFilterCache.class.getName(),
                "Exception occured when reading property - " + IDI_CACHE_TIMEOUT_PROP );
        } // end try
    }

    static Service get( String namingContextFilter )
    {
        Service svc = null;

        synchronized ( store )
        {
            Long lastAccessTime = (Long) timeStore.get( namingContextFilter );

            if ( lastAccessTime == null ) {
                return null;
            }

            // The comparison is strictly greater, so an entry read exactly at the timeout is still
            // returned. Stale entries are removed only here, when get finds them.
            if ( (System.currentTimeMillis() - lastAccessTime) > CACHE_TIMEOUT )
            {
                // cache times out, remove data and timestamp from storage
                store.remove( namingContextFilter );
                timeStore.remove( namingContextFilter );

                return null;
            }


            // update last access time stamp and return cached object
            timeStore.put( namingContextFilter, new Long( System.currentTimeMillis() ) );

            svc = (Service) store.get( namingContextFilter );
        }

        return svc;
    }

    static void put( String namingContextFilter, Service service )
    {
        synchronized ( store )
        {
            if ( store.size() <= LIMIT )
            {
                store.put( namingContextFilter, service );
                timeStore.put( namingContextFilter, new Long( System.currentTimeMillis() ) );
            }
        }
    }

}
