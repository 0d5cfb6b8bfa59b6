package com.ibm.itim.authorization;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.LRUHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NameNotFoundException;

/**
 * Represents the Access Control List information stored in the LDAP system.
 *  
 */
public class AccessControlList
{
    private static AccessControlList instance = null;

    /**
     * Global ACL cache. Maps parent entities to corresponding ACLs.
     */
    private Map theGlobalACL;

    /** Relationship resolver */
    private static RelationshipResolver relationshipResolver;
    
    /**
     * Time (in milliseconds). The global cache is refreshed after this much time has elapsed.
     */
    private int refreshInterval = 300000; //default to 5 minutes

    /**
     * The last time this cache was refreshed in ms.
     */
    private long lastRefreshed = 0;

    /**
     * Cache hits (primarily for logging)
     */
    private int cacheHits = 0;
    
    private int cacheSize = 1000;
    
    private static final String MOD_ATTR_ID = "1.3.6.1.4.1.6054.1.1.125";
    private static final String MOD_ATTR_NAME = "erlastmodifiedtime";
    private static final String PROP_FILE = "enrole";
    private static final String PROP_NAME = "enrole.accesscontrollist.refreshInterval";
    private static final String CACHE_SIZE = "enrole.accesscontrollist.maxSize";
    
    private static SystemLog log;
    
    /**
     * public access to singleton instance to preserve the 'single cache' integrity.
     */
    public static synchronized AccessControlList getInstance()
    {
        if (instance == null)
        {
            instance = new AccessControlList();
        }
        return instance;
    }

    /**
     * Protected Constructor.
     */
    protected AccessControlList()
    {
    	try {
    		relationshipResolver = new CachedRelationshipResolver();
    		log = SystemLog.getInstance();
    		PropertiesManager props = PropertiesManager.gInstance();
    		String prop = props.getProperty(PROP_FILE, PROP_NAME);
    		if (prop != null)
    		{
    			try {
    				int minutes = new Integer(prop).intValue();
					refreshInterval = minutes * 60 * 1000;
				} catch (NumberFormatException nfe) {
					log.logWarning(this, "[" + prop + "] is not a number." + nfe.getMessage(), nfe);
				}
    		}
    		prop = props.getProperty(PROP_FILE, CACHE_SIZE);
    		if (prop != null && !prop.trim().equals(""))
    		{
    			cacheSize = new Integer(prop.trim()).intValue();
    		}
    		theGlobalACL = Collections.synchronizedMap(new LRUHashMap(cacheSize, 0.75F));
    	} catch (Exception e) {
    		log.logError(AccessControlList.class, e.getMessage(), e);
    	}
    }

    /**
     * Return the ACL cache
     */
    protected Map getFullCache()
    {
        checkRefresh();
        return theGlobalACL;
    }

    /**
     * Returns the parsed ACLs for a specified OU and targetClasses pair. This method will go 
     * up and return the inherited ACLs as well.
     * Return values are in the format
     * <code>java.util.Map.put(DirectoryObjectEntity, java.util.Collection<AccessRight>)</code>
     */
    public Map getAccessRights(DirectoryObjectEntity parent, Collection targetClasses)
    {
        checkRefresh();

        return loadACL(parent, true, targetClasses);
    }
    
    /**
     * Returns the parsed ACLs <b>only</b> for the object class specified on the supplied parent entity.
     * This method will <b>NOT</b> return inherited ACLs.
     */
    public Collection getContainerAccessRights(DirectoryObjectEntity parent, Collection targetClasses)
    {
    	checkRefresh();
    	Map tempMap = this.loadACL(parent, false, targetClasses);
    	return (Collection) tempMap.get(parent);
    }

    /**
     * Recursively loads the ACL cache from the directory server.
     */
    protected synchronized Map loadACL(DirectoryObjectEntity parent, boolean recurse, Collection targetClasses)
    {
        // Maps each entity visited on the way up to its applicable access rights; this is the only
        // result, and on any error the entities gathered so far are returned.
        HashMap tempMap = new HashMap(0);
        try
        {
            // The walk stops at the system entity or at the tenant root, so the tenant's own ACIs
            // are never included; if the first entity is already one of these, the map comes back
            // empty.
            while (!(parent instanceof DirectorySystemEntity)
                    && !parent.getDirectoryObject().getDistinguishedName()
                            .equals(parent.getDirectoryObject().getTenantDN()))
            {
                ACLCacheKey aclObj = new ACLCacheKey(parent);

                // Keys compare by DN alone, so an entry stored under an older modification time
                // still counts as a hit.
                if (theGlobalACL.containsKey(aclObj))
                {
                    cacheHits++;
                    log.logDebug(this, "Returning ACI from cache. Cache Hits [" + cacheHits + "]");
                    tempMap.put(parent, checkResult(aclObj, targetClasses));
                } else
                {
                    // The cache stores the full parsed list, with non-matching ACIs kept as raw
                    // strings, while the caller gets only the matching rights collected here.
                    ArrayList relevantACLs = new ArrayList(0);
                    Collection acl = parseACL(parent, targetClasses, relevantACLs);
                    theGlobalACL.put(aclObj, acl);
                    tempMap.put(parent, relevantACLs);
                } //if cached
                
                //if only a single dn is rquested.
                if (!recurse)
                    break;
                
                // Because of the catch below, a failed parent lookup ends the walk without an
                // error.
                parent = relationshipResolver.getParent(parent);
            } //while			
        } catch (Throwable thrown)
        {
            log.logDebug(this, thrown.getMessage(), thrown);
            //swallow the error and return what has been collected so far
        }
        return tempMap;
    }
    
    /**
     * Parses out the acls from an org container. Applicable ACIs are inflated and
     * also added to relevantACLs; the others are kept as strings.
     */
    private Collection parseACL(
        DirectoryObjectEntity parent, 
        Collection targetClasses,
        Collection relevantACLs)
    {
        DirectoryObject dirObj = parent.getDirectoryObject();
    	Collection acis = dirObj.getAccessRights();
        
    	// An entry with no ACIs caches the collection returned by the directory object itself, not
    	// a copy.
    	int aciCount = acis.size();
        if (aciCount > 0) {
            Collection acl = new ArrayList(aciCount);
            Iterator it = acis.iterator();
            while (it.hasNext()) {
                String aci = (String) it.next();
                // When targetClasses is null every ACI is applicable, so refresh() inflates them
                // all.
                if (this.isApplicable(aci, targetClasses)) {
                    try {
                        AccessRight ar = AccessRightFactory.create(aci);
                        acl.add(ar);
                        if (relevantACLs != null) {
                        	relevantACLs.add(ar);
                        }
                    } catch (Throwable t) {                    	
                        log.logError(instance, t.getMessage(), t);
                        // An ACI that fails to parse is kept as a string; the ACIs after it are
                        // still read.
                        acl.add(aci);
                    }                	
                } else {
                	acl.add(aci);		//defer to processing later
                }
            }
            return acl;
        }
        return acis;
    }

    /**
     * Checks if the global ACL cache should be refreshed. This is based on the refresh interval.
     */
    private synchronized void checkRefresh()
    {        
        long now = System.currentTimeMillis();

        // Example: with the default of 300000 ms, a call made 5 minutes and 1 ms after the last
        // refresh triggers a reload. The first call always refreshes because lastRefreshed starts
        // at 0.
        if (now > (lastRefreshed + refreshInterval))
        {
            refresh();
            // The time is taken after refresh(), so a slow directory read does not cut short the
            // next interval.
            lastRefreshed = System.currentTimeMillis();
        }
    }

    /**
     * This method is called when lastRefreshed exceeds the refreshInterval.
     * This method will reload the modified entries of the global ACL cache. <br>
     * <b>This method is NOT tenant aware.</b>.
     */
    protected synchronized void refresh()
    {       
        log.logInformation(instance, "Cache expired. Refreshing ACL ...");

        DirectoryObjectEntity container;
        // Changes are gathered in a separate map and merged afterwards; writing to the cache while
        // this iterator is open would change the map during iteration.
        Iterator it = theGlobalACL.keySet().iterator();
        Map changes = new HashMap();
        LdapDao ldapDao = null;
        try
        {
            ldapDao = new LdapDao();
            Date whenCached = null;
            Date lastModified = null;

            //cycle through all of the cached entries.
            while (it.hasNext())
            {
                ACLCacheKey container2 = (ACLCacheKey)(it.next());
                whenCached = container2.getLastModifiedTime();
                DistinguishedName dn = container2.getDistinguishedName();
                //read only the modification time attribute directly from LDAP
                String[] modAttrID = new String[1];
                modAttrID[0] = MOD_ATTR_ID;
                // Only the modification-time attribute is read, by OID, so checking each cached
                // entry is a single cheap LDAP read.
                LDAPObject ldapObj = null;
                try {
                    ldapObj = ldapDao.read(dn.toString(), modAttrID);
                } catch (NameNotFoundException nnfe) {
                    //the entry no longer exists; drop its cache entry
                    it.remove();
                    continue;
                }
                AttributeValue attrVal = ldapObj.getAttribute(MOD_ATTR_ID);
                if (attrVal != null)
                {
                    lastModified = attrVal.getDate();
                    // An entry cached without a modification time is always reloaded.
                    if (whenCached == null || lastModified.after(whenCached))
                    {
                        log.logDebug(this, "ACI on [" + dn + "] is modified, reloading into cache.");
                        //we need to reload this into cache
                        container = null;
                        try{
                            container = new OrganizationalContainerSearch().lookup(dn);                            
                        } catch (ObjectNotFoundException onfe) {
							//the container no longer exists; drop its cache entry
							it.remove();
							// A container that no longer exists is removed through the iterator,
							// which is the one structural change the loop may make.
							continue;
                        }
                        
                        if (container != null) {
	                        Collection acl = parseACL(container, null, null);
	                        // The new key carries the current modification time. putAll replaces
	                        // the value, but a key already in the map is not swapped out, so the
	                        // stored key keeps its old time.
	                        container2 = new ACLCacheKey(container);
	                        changes.put(container2, acl);
	                        if ( relationshipResolver instanceof CachedRelationshipResolver)
	                        {
	                            CachedRelationshipResolver updateEntityCache = (CachedRelationshipResolver) relationshipResolver;
	                            updateEntityCache.updateEntityCache(container);
	                        }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            log.logError(this, e.getMessage(), e);
        }finally{
            // The reloads gathered before a failing read are kept.
            theGlobalACL.putAll(changes);
            if (ldapDao != null)
            {
                try
                {
                    ldapDao.close();
                }
                catch (Exception e)
                {
					log.logError(this, e.getMessage(), e);
				}
            }
        }
    }

    /**
     * Reset the cache (when an entry's access rights change)
     */
    public void flush()
    {
        if (theGlobalACL != null)
            theGlobalACL.clear();
    }

    /**
     * Search through the ACI's target property to determine whether it is for
     * a target object type.
     * @param aciXML the ACI in XML form
     * @param targetClasses lower case target object classes, or null to accept any ACI
     */
    private boolean isApplicable (String aciXML, Collection targetClasses)
    {
    	if (targetClasses != null) {
    		String toCompare = aciXML.toLowerCase();
    		int startIndex = toCompare.indexOf(" target=\"");
    		int endIndex = toCompare.indexOf('"', startIndex + 9);
    		
    		// With no target attribute (a class name itself), the whole lowercased text is compared.
    		if (startIndex < endIndex && startIndex > -1) {
    			// 9 is the length of ' target="', so the substring starts just after the quote.
    			toCompare = toCompare.substring(startIndex + 9, endIndex).trim();
    		}
    		return targetClasses.contains(toCompare);
    	}
    	return true;
    }
    
    /**
     * This method evaluates a list of access rights and returns the access rights
     * that match a set of target object class filters. if the access right is
     * not already inflated, this will inflate the access right and return it. 
     */
    private synchronized ArrayList checkResult(
        ACLCacheKey aclObj, 
        Collection targetClasses)
    {
        // The caller checked containsKey first, and this method is synchronized, so the entry is
        // present and acl is not null.
        Collection acl = (Collection) theGlobalACL.get(aclObj);
        ArrayList newACL = new ArrayList(acl.size());
        ArrayList retACL = new ArrayList(0);
        
        Iterator it = acl.iterator();
        while (it.hasNext()) {
            Object aci = it.next();
            if (aci instanceof String) {
            	if (isApplicable((String) aci, targetClasses)) {
                    try {
                        AccessRight ar = AccessRightFactory.create((String) aci);
                        newACL.add(ar);
                        retACL.add(ar);
                    } catch (Throwable t) {                           
                        log.logError(instance, t.getMessage(), t);
                        // An ACI that fails to parse stays in the cache as a string; the ACIs
                        // after it are still read.
                        newACL.add(aci);
                    }            		
            	} else {
                	newACL.add(aci);		//defer to processing later
            	}
            } else {
                if (aci instanceof AccessRight)
                {
                	AccessRight ar = (AccessRight) aci;
                	if (this.isApplicable(ar.getTarget(), targetClasses)) {
                		retACL.add(ar);
                	}
                }
                newACL.add(aci);
            }
        }
        
        // Writes back the list with newly inflated rights, so each string ACI that parses is
        // parsed at most once while it stays cached.
        theGlobalACL.put(aclObj, newACL);        
        return retACL;
    }

    /**
     * Provides a key object to store an entry in the ACL cache.
     *  
     */
    private class ACLCacheKey
    {
        private DistinguishedName dn = null;
        private Date lastModifiedTime = null;

        public ACLCacheKey(DirectoryObjectEntity doe)
        {
            this.dn = doe.getDistinguishedName();
            AttributeValue modAttr = doe.getDirectoryObject().getAttribute(MOD_ATTR_NAME);
            if (modAttr != null)
            {
                lastModifiedTime = modAttr.getDate();
            }
        }

        public Date getLastModifiedTime()
        {
            return this.lastModifiedTime;
        }

        public void setLastModifiedTime(Date newTime)
        {
            this.lastModifiedTime = newTime;
        }

        public DistinguishedName getDistinguishedName()
        {
            return dn;
        }

        /**
         * Hashing and equality use only the DN, so the modification time is just data carried
         * along for refresh().
         */
        public int hashCode()
        {
            return dn.hashCode();
        }

        public boolean equals(Object obj)
        {
            if (obj != null)
            {
                if (obj instanceof ACLCacheKey)
                {
                    ACLCacheKey aclObj = (ACLCacheKey) obj;
                    if (aclObj.getDistinguishedName().equals(this.dn))
                    {
                        return true;
                    }
                }else if(obj instanceof DistinguishedName) {
                	if (((DistinguishedName) obj).equals(this.dn))
                	{
                		return true;
                	}
                }
            }
            return false;
        }
    }
    
}
