package com.ibm.itim.authorization;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.model.AttributeRight;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.LRUHashMap;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class stores and evaluates the cached security policy decisions.
 */
public class ACICache implements java.io.Serializable
{
    /** A static reference for logging */
    private static SystemLog log = SystemLog.getInstance();

    /** A cached reference to access authority */
    private transient AccessAuthority accessAuthority;

    /** A reference to the user doing the checking */
    private SystemUserEntity systemUser;

    /** A Map holding TargetSet keys and AccessResults values */
    private LRUHashMap accessRights;

    /** Properties file name to look for custom user ACI cache size. */
    private static final String PROP_FILE = "enrole";

    /** Property name to look for custom user ACI cache size. */
    private static final String PROP_NAME = "enrole.userACICache.maxSize";

    /** The default size of the userACICache. */
    private static final int DEFAULT_CACHE_SIZE = 50;

    /** The objects to return from retainAccessible */
    public Collection results = new Vector();

    /** The objects denied during the current check */    
    private Collection nonResults = new Vector();

    /** Whether the logged in user is a system administrator */
    private boolean isAdmin = false;

    /** The AccessAuthority needs a Model Walker */
    private CachedRelationshipResolver modelWalker = new CachedRelationshipResolver();

    /** Reference to the permission to test for */
    private Permission permission;

	public ACICache(SystemUserEntity user)
	{
	    this.systemUser = user;

	    int cacheSize = ACICache.DEFAULT_CACHE_SIZE;

	    // Attempt to set the cache from the property file. Otherwise use default
        try
        {
            PropertiesManager props = PropertiesManager.gInstance();
            String prop = props.getProperty(ACICache.PROP_FILE, ACICache.PROP_NAME);
            if (prop != null && prop.trim().length() > 0)
            {
                // Any value that does not parse is caught below and the default of 50 is kept;
                // values below 1 are raised to 1.
                cacheSize = new Integer(prop.trim()).intValue();
                // can't be less than 1. If they give us 0 or a negative number, default to 1
                if (cacheSize < 1)
                    cacheSize = 1;
            }
        }
        catch (Throwable t)  {}
	    
	    this.accessRights = new LRUHashMap(cacheSize, 0.75F);
	    
	    // If this call fails, the user will be checked against the ACI. Not the end of the world
	    try {
	    	// If this lookup fails, isAdmin stays false and every check goes through the ACI.
	    	isAdmin = systemUser.isSystemAdmin();
	    } catch (ModelException e) {
	    	log.logError("Could not determine if user is administrator", 
	    			e);
	    }

	}

    /**
     * @see com.ibm.itim.authorization.Authorization#retainAccessible(Collection, Permission)
     */
    public Collection retainAccessible(Collection col, Permission permission)
    {
        return retainAccessible(col, permission, null);
    }
    
    /**
     * Returns a collection of DirectoryObjectEntity objects that the user is authorized to perform
     * the operations specified in the permission object.
     * Each object in the returned collection represents a DirectoryObjectEntity that the user
     * is authorized to access using the permission object.
     * @see com.ibm.itim.authorization.Authorization#retainAccessible(Collection, Permission)
     */
    public Collection retainAccessible(Collection col, Permission permission,
            Collection denied)
    {
        this.permission = permission;
        // An empty or null collection is returned as is, before the permission is read.
        if ((col == null) || (col.size() <= 0))
            return col;

        /* Only the first class operation is checked.
         * 
         * If there are no class rights then there is nothing we can do.
         */
        Collection classOperations = permission.getClassRights();
        if (classOperations == null || classOperations.size() < 1) {
        	return col;
        }
        // Only the first class right is checked, so later class rights in the permission never
        // restrict the result.
        String classOp = (String)classOperations.iterator().next();

        // checkPermissions fills results in place and returns it; the field is then replaced
        // rather than cleared so the returned collection stays unchanged for the caller.
        results = new Vector();
        Collection accessible = checkPermissions(col, classOp);
        if (denied != null) {
            denied.addAll(nonResults);
        }
        /*
         * Reset the per-call result collections for the next call.
         */
        results = new Vector();
        nonResults = new Vector();
        return accessible;
    }

    
    /**
     * Returns true if user is authorized to perform operations
     * represented by the permission object on the DirectoryObjectEntity.
     * @param target the object to test for
     * @param permission the permission to check for
     * @return true if user is authorized
     */
    public boolean checkPermission(DirectoryObjectEntity target, Permission permission)
    {
    	boolean result = false;
        this.permission = permission;
        
        // Admin users can do everything
        if ( isAdmin ) {
        	return true;
        }

        /* Check the target against each of the class operations.
         */
        Iterator it = permission.getClassRights().iterator();
        boolean allAllowed = true;
        while (it.hasNext()) {
        	String classOp = (String)it.next();
        	if (!checkPermission(target, classOp))
        	    allAllowed = false;
        }
        
        // allowed targets are stored in results
        if (results.size() > 0 && allAllowed)
            result = true;
        // Clearing here keeps results empty between calls; retainAccessible replaces the
        // collection rather than clearing it, because its result is returned to the caller.
        results.clear();

        // clear nonResults
        nonResults.clear();

        return result;
    }
    
    /**
     * Clears the ACICache. This must be done if the user's roles have changed.
     */
    public void flush() {
    	accessRights.clear();
        results.clear();
        nonResults.clear();
    	modelWalker.clear();
    }
    
    /*
     * Manages the querying of the cache and the ACI. Returns only the DirectoryObjectEntity List that
     * match the requested operation in the permission object.
     */
    private Collection checkPermissions(Collection col, String classOp)
    {
    	
    	nonResults = new Vector();
        // Administrators get the input collection itself, and nothing is added to denied.
        if ( isAdmin ) {
        	return (col);
        }

        DirectoryObjectEntity target;
        Iterator iterator = col.iterator();
        while (iterator.hasNext())
        {
            target = (DirectoryObjectEntity) iterator.next();
            checkPermission(target, classOp);
        }

        return results;
    }
    
    /*
     * Manages the querying of the cache and the ACI. The permission has
     * already been checked for class ops and decided to continue
     */
    private boolean checkPermission(DirectoryObjectEntity target,
            final String classOp)
    {
        DirectoryObjectEntity currentParent = null;
    	boolean result = false;
        // get the parent of the target
        // customClass is the custom class of the target

    	try {
    		// The authority is created lazily because the field is transient and is null after
    		// deserialization.
    		if ( accessAuthority == null ) {
    			accessAuthority = new AccessAuthority(modelWalker);
    		}
    		currentParent = modelWalker.getParent(target);
    		String customClass = getCustomClassName(target);
    		// target capacity relationship to systemUser
    		String relatedAs = resolveRelationship(systemUser, currentParent);

    		// The object may not relate to its parent
    		if (relatedAs== null) {
    			relatedAs = resolveRelationship(systemUser, target);
    		}

    		DirectoryObject dirObj = target.getDirectoryObject();
    		AttributeValues targetAVs = dirObj.getAttributes();
    		AccessResults accessResult = cachedResult(currentParent,
    				customClass, classOp, relatedAs, targetAVs);

    		if (accessResult != null && (permission.getAttributeRights().isEmpty()
    				|| accessResult.attributeRights != null)) { // true if usable from cache
    			// A cached entry stored without attribute rights has a null map, so it answers
    			// attribute checks only when the entry held attribute rights when it was saved;
    			// otherwise the access authority is asked again.
    			if (!permission.getAttributeRights().isEmpty()) {
    	            result = accessResult.isAllowed(classOp, permission
    	                    .getAttributeRights());
    			} else {
    			    result = accessResult.isAllowed(classOp);
    			}

    			if (result)
    				results.add(target);
    			else
    				nonResults.add(target);
    		}
    		else {
    			// need to get info from Access Authority
    			result = checkAccessRights(systemUser, currentParent, target, customClass,
    					classOp, relatedAs);
    		}
    	} catch (Exception e) {
    		SystemLog.getInstance().logError(this, e.getMessage(), e);
    	}
    	return result;
    }

    /*
     * Manages the querying of the security policy and the cache for retainAccessible
     */
    private boolean checkAccessRights(SystemUserEntity systemUser,
            DirectoryObjectEntity currentParent, DirectoryObjectEntity target,
            String customClass, String classOp, String capacity)
            throws ModelCommunicationException, ObjectNotFoundException,
            ModelIntegrityException
    {
    	boolean result = false;
        HashSet aciFilterAttributes = new HashSet(0);
		Collection classOps = accessAuthority.getOperationsAllowedForClass(
                systemUser, target, aciFilterAttributes);
		Map attributeRights = null;
        boolean attributeRightsToCheck = false;
        if (permission.getAttributeRights() != null 
                && permission.getAttributeRights().size() > 0) {
            // only run the checks if there are attribute rights to check
            attributeRights = accessAuthority.getOperationsAllowedForAttributes(
                    systemUser, target, aciFilterAttributes);
            if (attributeRights.size() > 0) {
                attributeRightsToCheck = true;
            }
        }

        // Only the attributes that the ACI filters read are kept, so later targets that share
        // those values can reuse this decision. A filter attribute the target lacks is stored as
        // an empty value.
        AttributeValues avs = getDecisionValues(target, aciFilterAttributes);
        
        // This key is built from the reduced decision values and the capacity resolved
        // parent-first, as cachedResult does, while cachedResult looks up with the full
        // attributes.
        TargetSet targetSet = new TargetSet(currentParent, customClass,  capacity, avs);

        if (!attributeRightsToCheck) {
            // only worry about class rights
			updateCache(targetSet, classOps);
			// Only the requested operation decides the result, but the full set of allowed class
			// operations is cached so other operations on the same target set can be answered from
			// the cache.
			if (classOps.contains(classOp)) { // check if the classOp (passed in) is in Collection
				result = true;
				results.add(target);
			}
			else {
				nonResults.add(target);
			}
        }
        else {
            // check both the class and attribute rights

            boolean attributeRightsAreAllowed = false;

			updateCache(targetSet, classOps, attributeRights);
            // When the class operation is denied, the target is added to neither results nor
            // nonResults.
            if (classOps.contains(classOp)) {
            
                // we have checked for class ops, now check for attribute permissions
                Collection attrRights = permission.getAttributeRights();
                
                // attrRights will contain a list of AttributeRight objects, each containing 
                // a list of attributes and a single operation.
                // all of the attributes should be included in the permission granted to
                // the user. If any is not, set attributeRightsAreAllowed = false. 
                attributeRightsAreAllowed = true;
                Iterator it = attrRights.iterator();
                // for each AttributRight object in this permission
                while (it.hasNext() && attributeRightsAreAllowed) {
                    AttributeRight ar = (AttributeRight)it.next();
                    // for each attribute in each attribute right
                    Iterator iterator = ar.getAttributes().iterator();
                    while (iterator.hasNext()) {
                        String attrName = (String)iterator.next(); // got attribute name
                        String opsToCheck = ar.getOperations();
                        // When the right names no attributes, the inner loop does not run and the
                        // right counts as allowed.
                        String opsAllowed = (String)attributeRights.get(attrName);
                        if (!attributeRights.containsKey(attrName)) {
                            attributeRightsAreAllowed = false;
                            break; // out of while iterator attr loop
                        }
                        
                        // indexOf is a substring test on the allowed-operations string, for
                        // example "rw" is allowed when the stored value is "rwa".
                        if (opsAllowed == null || opsAllowed.indexOf(opsToCheck) == -1) {
                            attributeRightsAreAllowed = false;
                            break; // out of while iterator attr loop
                        } 
                    }
                    
                } // iterator it through the AttributeRights List
                
                if (attributeRightsAreAllowed) {
        			result = true;
        			results.add(target);
                } else {
                	nonResults.add(target);
                }
            }
			
        }
        log.logDebug(this, "checkAccessRights : Number of keys in accessRight map is " + accessRights.keySet().size());
        return result;
    }
    

    
    /*
     * Get the relationship between the owner of the system user and the entity.
     */
    private String resolveRelationship(SystemUserEntity systemUser, DirectoryObjectEntity entity) {
        DirectoryObjectEntity participant = null;

        try {
            participant = systemUser.getOwner();
            return getRelationship(participant, entity);
            
        } catch(ModelCommunicationException mce) {
            SystemLog.getInstance().logError(this, mce.getMessage(), mce);
        } catch (ModelIntegrityException mie) {
            SystemLog.getInstance().logError(this, mie.getMessage(), mie);
        }
        // A null here makes the caller try the other entity or use an empty capacity.
        return null;
    }

    public String getRelationship(DirectoryObjectEntity participant, DirectoryObjectEntity target) {

        log.logDebug(this, "getRelationship on " + participant.getDistinguishedName() + " to " + target.getDistinguishedName() );
        String result = null;

        try {
            Collection relationNames = target.getSupportedRelationships();
            Iterator it = relationNames.iterator();
            while ( it.hasNext() ) {

                try {
                    String relationName = (String)it.next();
                    Relationship relationship = modelWalker.getRelationship(target, relationName);

                    // The first supported relationship that the participant takes part in wins, so
                    // the order of getSupportedRelationships decides the capacity.
                    if ( relationship.doesParticipate(participant) ) {
                        result = relationName;
                        break;
                    }
                } catch(ModelCommunicationException mce) {
                    log.logError(this, mce.getMessage(), mce);
                }
            }
        } catch(ObjectNotFoundException onfe) {
            log.logError(this, onfe.getMessage(), onfe);
        } catch (ModelIntegrityException mie) {
            log.logError(this, mie.getMessage(), mie);
        }
        return result;
    }

    private AccessResults cachedResult(DirectoryObjectEntity parent,
            String customClass, String classOp, String capacity, AttributeValues avs)

    {
        TargetSet newTargetSet = new TargetSet(parent, customClass,  capacity, avs);
        return (AccessResults)accessRights.get(newTargetSet);
    }

    /*
     * Get the <code>Collection</code> of <code>String</code> class operations from the cache
     * given the <code>TargetSet</code>.
     */
    private Collection getCachedClassOps(TargetSet targetSet)
    {
        // Searches the cached keys for one equal to the given TargetSet. If found
        // it returns the cached class operations. Otherwise it
        // returns an empty Vector
        Set keySet = accessRights.keySet();

        Iterator it = keySet.iterator();
        while (it.hasNext())
        {
            TargetSet cachedTargetSet = (TargetSet)it.next();
            if (cachedTargetSet.equals(targetSet))
            {
                AccessResults result = (AccessResults)accessRights.get(cachedTargetSet);
                return result.classOps;
            }
        }
        return new Vector();
    }

    /*
     * Add the <code>Collection</code> of <code>String</code> class operations to the
     * cache given the <code>TargetSet</code>.
     */
    private void updateCache(TargetSet targetSet, Collection classOps)
    {
        // Stores the allowable class operations against the TargetSet key
    	targetSet.saved = true;
        accessRights.put(targetSet, new AccessResults(classOps));
    }

    /*
     * Add the <code>Collection</code> of <code>String</code> class operations and the
     * attribute rights to the cache given the <code>TargetSet</code>.
     */
    private void updateCache(TargetSet targetSet, Collection classOps, Map attributeRights)
    {
        // Stores the allowable class and attribute operations against the TargetSet key
    	targetSet.saved = true;
        accessRights.put(targetSet, new AccessResults(classOps, attributeRights));
    }

    /*
     * Get the custom class name.
     */
    private String getCustomClassName(DirectoryObjectEntity target)
    {
        // When the profile lookup fails, the empty class name is used in the cache key.
        String targetClass = "";
        try
        {
            targetClass = target.getProfile().getCustomClass();
        } catch (ModelCommunicationException mce)
        {
            SystemLog.getInstance().logError(this, mce.getMessage(), mce);
        } catch (ObjectNotFoundException onfe)
        {
            SystemLog.getInstance().logError(this, onfe.getMessage(), onfe);
        }
        return targetClass;
    }


    /*****************************************************************
     * A wrapper/container for the key used in the cache.
     *
     */
    private class TargetSet implements Serializable {

        private DistinguishedName parentDN;
        private String customClass;
        private String capacity = "";
        private AttributeValues avs = null;
        boolean saved = false;

        public TargetSet(DirectoryObjectEntity parent,  String customClass,  String capacity,
                AttributeValues avs) {

            this.parentDN 	= parent.getDistinguishedName();
            this.customClass 	= customClass;

            // A null or empty capacity is kept as "", so hashCode and equals treat "no
            // relationship" as one value.
            if ( capacity != null && !capacity.equals("") ) {
        	   this.capacity = capacity;
            }
            this.avs 		= avs;
        }

        public int hashCode() {
        	// The hash covers only the parent DN, the lower-cased custom class and the capacity,
        	// never the attribute values, so a saved key and a probe with different attribute sets
        	// still fall into the same bucket and equals decides.
        	String hashStr = parentDN.getAsString() + customClass.toLowerCase();
        	if (capacity != null)
        		hashStr += capacity;

         	return hashStr.hashCode();
        }

        /*
         * Compare the TargetSet keys, including the Attribute/Value pairs of the
         * cached TargetSet. Two unsaved keys are never equal.
         */
        public boolean equals(Object obj) {
            boolean result = false;

            if(obj instanceof TargetSet) {
                TargetSet targetSet = (TargetSet)obj;

                if (parentDN.equals(targetSet.parentDN) && customClass.equalsIgnoreCase(targetSet.customClass)) {
                	result = true;
                    // A null capacity on either side matches any capacity, but the constructor
                    // turns a null or empty capacity into "", so a null is never stored here.
                    if (capacity != null && targetSet.capacity != null) {
	                    if (!capacity.equals(targetSet.capacity))
	                    	result = false;
                    }
                }
                
	            if (result) {
		            // Don't forget to compare the AVS's as well.
		            TargetSet savedKey = saved ? this : targetSet;
		            TargetSet newKey = !saved ? this : targetSet;
		            if (!newKey.saved) {
			            AttributeValues savedAVS = savedKey.avs;
			            AttributeValues newAVS = newKey.avs;
		
			            if (savedAVS != null && newAVS != null) {
			                // Can't use AttributeValues.equals since it will compare the attribute type
			                Collection attrNames = savedAVS.getMap().keySet();
		
			                Iterator it = attrNames.iterator();
			                while (it.hasNext()) {
			                    String name = (String)it.next();
			                    AttributeValue newAV = newAVS.get(name);
			                    AttributeValue savedAV = savedAVS.get(name);
			                    
			                    AttributeValueComparator avc = new AttributeValueComparator(new TIMComparableFactory());
			
			                    // An attribute missing from the probe matches only when the cached
			                    // value is empty, which is the form getDecisionValues gives a
			                    // missing attribute.
			                    if (newAV == null){
			                        if (!savedAV.isValueEmpty()) {
			                        	// TODO: Need to do a case insensitive compare here. If the AVS is 
			                        	// different only by case, we should return true
			                            result = false;
			                            break;
			                        }
			                    }
			                    else{ // newAV not null
			
			                        if(avc.compare(newAV, savedAV) != 0) { // not the same
			                            result = false;
			                            break;
			                        }
			                    }
			                }
			            }
		            } else {
		            	result = false;
		            }
	            }
            }
            return result;
        }

    }

    /*****************************************************************
     * A wrapper/container for the permission test results.
     */
    private class AccessResults implements Serializable {

    	public Collection classOps;
    	public Map attributeRights;

        public AccessResults(Collection classOps) {
        	this.classOps = classOps;
        }

        public AccessResults(Collection classOps, Map attributeRights) {
           this.classOps = classOps;
           this.attributeRights = attributeRights;
       }

        public boolean isAllowed(String classOp) {
        	return classOps.contains(classOp);
        }
        
        public boolean isAllowed(String classOp, Collection attributeRights) {
        	boolean result = false;
        	
        	// Check the class ops first
        	result = this.isAllowed(classOp);
        	
        	// Then the attribute ops
        	if (result) {

        		// If any of the attributes in the list are not allowed, return false
        		Iterator it = attributeRights.iterator();
        		while (it.hasNext() ) {
        			if (this.isAllowed( (AttributeRight) it.next()) ) {
        				result = true;
        			} else {
        				result = false;
        				break;
        			}
        		}
        	}
        	return result;
        }
        
        public boolean isAllowed(AttributeRight ar) {
            // A right with no attributes yields true.
            boolean result = true;

            // For checking the following attribute rights
            Collection attributes = ar.getAttributes();
            String opsToCheck = ar.getOperations();
            
            // Check each attribute of the right against the cached attribute rights
            Iterator it = attributes.iterator();
            while (it.hasNext()) {
            	String attrName = (String)it.next();
                String cachedOps = (String)attributeRights.get(attrName);
                
                // If the name doesn't exist in cache, return false
				if (cachedOps == null) {
                	result = false;
                	break;
                }

                // If any of the specified ops don't exist in the cache, return false
                if (cachedOps.indexOf(opsToCheck) == -1) {
                    result = false;
                    break;
                }
                
                result = true;
            }
            
            return result;
         }
    }


    private AttributeValues getDecisionValues(DirectoryObjectEntity target,
            HashSet aciAttributes)
    {
        AttributeValues avs = new AttributeValues();
        DirectoryObject dirObj = target.getDirectoryObject();
        // A null attribute set gives empty decision values, so the key then matches on the parent,
        // class and capacity alone.
        if (dirObj == null || aciAttributes == null){
            return avs;
        }
        Iterator it = aciAttributes.iterator();
        while(it.hasNext()){
            String name = (String)it.next();
            if(name != null)
            {
                AttributeValue av = dirObj.getAttribute(name);
                if(av == null) // missing attributes get an empty value
                {
                    av = new AttributeValue(name, "");
                }
                avs.put(av);
            }
        }
        return avs;
    }
}
