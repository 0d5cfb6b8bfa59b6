package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of local accounts for reconciliation, keyed by lower-cased account UID. Each entry carries
 * a hit flag. Once the map reaches the configured size, new entries keep only a compact DN form
 * and are looked up again on demand.
 */
class AccountReconCache {
    private final static String DN_PREFIX = "erglobalid=";

    private final static int DN_PREFIX_LENGTH = DN_PREFIX.length();

    private final static int DEFAULT_CACHE_SIZE = 2000;

    private final static String ENROLE_PROPERTIES = "enrole";

    // the Property key to use for the cache size
    private final static String CACHE_SIZE_PROP = "enrole.reconciliation.accountcachesize";

    // Trace facilities
    private final static PDLogger traceLogger = JLogUtil
            .getTraceLogger(AccountReconCache.class);

    private final static String CLASS_NAME = AccountReconCache.class.getName();

    private int accountCacheSize;

    private Map accountMap = null;

    private Map suffixMap = null;

    /**
     * Creates the account map sized to the configured cache size and an
     * empty pool of DN suffixes.
     */
    AccountReconCache() {
        accountCacheSize = getAccountCacheSize();
        accountMap = Collections.synchronizedMap(new HashMap(accountCacheSize));
        suffixMap = Collections.synchronizedMap(new HashMap());
    }

    // Return the hit flag of the cache entry for the given account UID
    boolean isAccountHit(String acctUID) {
        boolean result = false;
        if (acctUID != null) {
            AccountEntityHit cacheEntry = (AccountEntityHit) accountMap
                    .get(acctUID.toLowerCase());
            // An unknown or null UID reads as not hit.
            result = (cacheEntry != null) ? cacheEntry.getHitFlag() : false;
        } else {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isAccountHit",
                    CLASS_NAME, "Account UID is null");
        }
        return result;
    }

    // mark the cache entry as hit and return its previous hit flag
    public boolean setAccountHit(String acctUID) {
        boolean result = false;
        if (acctUID != null) {
            AccountEntityHit cacheEntry = (AccountEntityHit) accountMap
                    .get(acctUID.toLowerCase());
            // Returns the previous flag, so a caller can detect the first hit on an entry. Setting
            // the flag on an unknown UID does nothing and returns false.
            result = (cacheEntry != null) ? cacheEntry.setHitFlag(true) : false;
        } else {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "setAccountHit",
                    CLASS_NAME, "Account UID is null");
        }
        return result;
    }

    /**
     * Empty the current account cache
     */
    void clearMap() {
        accountMap.clear();
        // Clears the suffix pool as well; existing entries keep their own references to the
        // suffixes they use.
        suffixMap.clear();
    }

    /** 
     * Get the cached local account.
     * 
     * @param uid
     *            the account UID to look up
     * @return The cached value
     * @exception RemoteServicesException
     *                if there is a problem looking up the local account
     */
    AccountEntity getLocalAccount(String uid) throws RemoteServicesException {
        Object obj = null;
        // uid must not be null here, unlike in isAccountHit and setAccountHit.
        AccountEntityHit cacheEntry = (AccountEntityHit) accountMap
                .get(uid.toLowerCase());

        if (cacheEntry != null) {
            obj = cacheEntry.getAccountEntityorDN();
        }

        // A missing entry and an entry holding a null account both return null.
        if (obj != null) {
            try {
                if (obj instanceof AccountEntity) {
                    return (AccountEntity) obj;
                }

                if (!(obj instanceof DistinguishedName)) {
                    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                            "getLocalAccount",
                            "Unkown type of object found in the cache: "
                                    + obj.getClass().getName());

                    // Entries are created only from an AccountEntity or a DistinguishedName, so
                    // this branch returns null only for unexpected contents.
                    return null;
                }

                DistinguishedName dn = (DistinguishedName) obj;

                // DN-only entries cost a directory lookup each time; the result is not written
                // back into the cache.
                return new AccountSearch().lookup(dn);
            } catch (ModelCommunicationException e) {
                // Both lookup failures surface as RemoteServicesException, including an account
                // removed since it was cached.
                throw new RemoteServicesException(e.getMessage(), e);
            } catch (ObjectNotFoundException e) {
                throw new RemoteServicesException(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Cache the local account!
     * 
     * @param uid
     *            The search string
     * @param accountEntity
     *            The account
     * @param hitFlag
     *            The initial hit flag of the entry
     * @return The cache entry added
     */
    AccountEntityHit putLocalAccount(String uid, AccountEntity accountEntity,
            boolean hitFlag) {
        AccountEntityHit cacheEntry = null;

        // At or above the size limit, only the DN is kept, so memory stays bounded while entries
        // are still added. The map itself is never capped, so size() can exceed accountCacheSize.
        // A null account never takes this branch and is stored as a null value.
        if (accountMap.size() >= accountCacheSize && accountEntity != null) {
            cacheEntry = new AccountEntityHit(accountEntity
                    .getDistinguishedName());
        } else {
            cacheEntry = new AccountEntityHit(accountEntity);
        }

        cacheEntry.setHitFlag(hitFlag);
        // Replaces any existing entry for the same UID, resetting its hit flag to the value passed
        // in.
        accountMap.put(uid.toLowerCase(), cacheEntry);
        return cacheEntry;
    }

    AccountEntityHit putLocalAccount(String uid, AccountEntity accountEntity) {
        return putLocalAccount(uid, accountEntity, false);
    }

    boolean isAccountUIDExists(String acctUID) {
        // acctUID must not be null.
        return accountMap.containsKey(acctUID.toLowerCase());
    }

    int size() {
        return accountMap.size();
    }

    /**
     * The key is used as given, not lower-cased, so callers must pass the stored lower-case form.
     */
    void remove(Object key) {
        accountMap.remove(key);
    }

    /**
     * This is a live view of the synchronized map; iterating over it needs external
     * synchronization on the map.
     */
    Collection values() {
        return accountMap.values();
    }

    /**
     * Gets the size of the account cache from Enrole.properties. Sets the
     * default if the property is not found.
     * 
     * @return int Account cache size
     */
    int getAccountCacheSize() {
        int cacheSize = DEFAULT_CACHE_SIZE;
        try {
            String sizeVal = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, CACHE_SIZE_PROP);

            if (sizeVal != null) {
                // A non-numeric value falls back to the default of 2000. A zero or negative value
                // is accepted, and with it every non-null account is stored in DN form.
                cacheSize = Integer.parseInt(sizeVal);
            }
        } catch (IOException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getAccountCacheSize", e, "getProperty");
        } catch (NumberFormatException e) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                    "getAccountCacheSize", "Invalid cache size property value "
                            + "for " + CACHE_SIZE_PROP + " in "
                            + ENROLE_PROPERTIES);
        }

        return cacheSize;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // A class to maintain an account entity in a cache via either the object or
    // the erglobalid and suffix used for looking up the account
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    class AccountEntityHit {
        private boolean hitFlag = false;

        private long erglobalid = 0;

        private Object value = null; // AccountEntity, DistinguishedName or pooled suffix String

        AccountEntityHit(AccountEntity account) {
            value = account;
        }

        AccountEntityHit(DistinguishedName dn) {
            boolean parseFailed = true;

            String dnString = dn.getAsString();
            int prefixIndex = dnString.indexOf(DN_PREFIX);
            int commaIndex = dnString.indexOf(',', prefixIndex);

            // Determine if the DN starts with an erglobalid and has a suffix
            // after it:
            if ((prefixIndex == 0) && (commaIndex != -1)
                    && (DN_PREFIX_LENGTH < commaIndex)) {

                String idString = dnString.substring(DN_PREFIX_LENGTH,
                        commaIndex);
                try {
                    // An id too large for a long, or containing other characters, fails here and
                    // falls back to keeping the full DN.
                    erglobalid = Long.parseLong(idString);

                    // pick up the suffix and pool it
                    String suffixTemp = dnString.substring(commaIndex);
                    value = getPooledSuffix(suffixTemp);
                    parseFailed = false;
                } catch (NumberFormatException nfe) {
                    // Just log this and keep the whole dn instead.
                    if (traceLogger.isLoggable(Level.DEBUG_MID)) {
                        traceLogger.exception(Level.DEBUG_MID, this,
                                "AccountEntityHit", nfe);
                    }
                }
            }
            // A zero id marks an entry kept as a full DN. A parsed id of 0 still uses the suffix
            // form, since value is then a String.
            if (parseFailed) {
                // getting here implies the 3 things that need to be present
                // aren't
                erglobalid = 0;
                value = dn;
                if (traceLogger.isLoggable(Level.DEBUG_MID)) {
                    traceLogger.text(Level.DEBUG_MID, this,
                            "AccountEntityHit", "Couldn't parse account dn: "
                                    + dn);
                }
            }
        }

        Object getAccountEntityorDN() {

            // return dn if we currently have a suffix. (the suffix is pooled).
            // Reconstruct the dn.
            if (value instanceof String) {
                // Rebuilds the DN from the parsed id and the pooled suffix. For example, id 42 and
                // suffix ",ou=x" give "erglobalid=42,ou=x".
                return new DistinguishedName(DN_PREFIX + erglobalid + value);
            }
            return value;
        }

        boolean getHitFlag() {
            return hitFlag;
        }

        boolean setHitFlag(boolean hitval) {
            boolean oldHitVal = hitFlag;
            hitFlag = hitval;
            return oldHitVal;
        }

        /**
         * Shares one String instance per distinct suffix across entries to save memory. The check
         * and the put are not atomic, but the later get always returns a value equal to the
         * suffix.
         */
        private String getPooledSuffix(String suffixTemp) {
            String result = suffixTemp;

            if (!suffixMap.containsKey(suffixTemp)) {
                suffixMap.put(suffixTemp, suffixTemp);
            }

            result = (String) suffixMap.get(suffixTemp);

            return result;
        }
    }
}
