package com.ibm.itim.authorization;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelMetaData;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements a cached relationship resolver.
 */
public class CachedRelationshipResolver implements RelationshipResolver, Serializable {
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CachedRelationshipResolver.class);

    /**
     * Values are SoftReferences, so entries can disappear under memory pressure; lookups treat a
     * cleared reference as a miss. These HashMaps are not synchronized, and the callers must
     * provide the locking.
     */
    private transient Map entityCache = new HashMap();
    private transient Map relationshipCache = new HashMap();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        entityCache = new HashMap();
        relationshipCache = new HashMap();
    }
    
    /*
	 * This contains the uniform relationship models as specified in the base schema
	 * and returns the corresponding attribute names that are used to model
	 * the relationship.
	 * 
	 * eg. For getting parent the relationship is modeled through the erParent attribute
	 */
	private static Map relationships = new HashMap(9);
	
	/*
	 * This contains the uniform relationship models as specified in the base schema
	 * and returns the corrsponding object classes that participate in the relationship.
	 * 
	 * eg. For per-per, both the participants of the relationship, person and the relationship
	 * object have the object class 'erPersonItem' 
	 */
	private static Map participantMap;

    public void clear() {
        entityCache.clear();
        relationshipCache.clear();
    }

	public static Map getRelationshipMap() {
		return relationships;
	}
	
	public static Map getRelationParticipantMap() {
		return participantMap;
	}

    /* 
     * @see com.ibm.itim.authorization.RelationshipResolver#getParent(com.ibm.itim.dataservices.model.DirectoryObjectEntity)
     */
    public DirectoryObjectEntity getParent(DirectoryObjectEntity entity) throws ModelIntegrityException, ModelCommunicationException {
        DirectoryObjectEntity result = null;

        Relationship parent = getRelationship(entity, "parent");
        if (parent != null) {
			Collection parentDNCollection = parent.evaluateReferences();
			if (parentDNCollection != null && parentDNCollection.size() > 0) {
			    // Only the first parent DN is used; an entity is expected to have a single parent.
			    DistinguishedName parentDN = (DistinguishedName) parentDNCollection.iterator().next();
			    SoftReference ref = (SoftReference) entityCache.get(parentDN);
			    if (ref != null) {
			        result = (DirectoryObjectEntity) ref.get();
			    }
			}
			
			// Reached on a cache miss, a cleared reference, or an empty reference list; the
			// entity's own lookup is used and then cached under the parent's DN.
			if (result == null) {
			    result = entity.getParent();
			    if (result != null) {
			        entityCache.put(result.getDistinguishedName(), new SoftReference(result));
			    }
			}	
        }

        return result;
    }

    /**
     * Replaces an already cached entity with the given fresh copy.
     * @param entity
     */
    public void updateEntityCache(DirectoryObjectEntity entity)
    {
        if(entity != null){
            //we are only modifying existing cached entries
            if (entityCache.containsKey(entity.getDistinguishedName())){
                entityCache.put(entity.getDistinguishedName(), new SoftReference(entity));
            }
        }
    }

    /*
     * @see com.ibm.itim.authorization.RelationshipResolver#getRelated(com.ibm.itim.dataservices.model.DirectoryObjectEntity, java.lang.String)
     */
    public Collection getRelated(DirectoryObjectEntity entity, String relationshipName) throws ModelIntegrityException, ModelCommunicationException {
		Relationship relationship = getRelationship(entity, relationshipName);
		return relationship.evaluate();
    }

    /**
     * Get relationship object for the specified entity and relationship.  A cached copy may 
     * be returned.
     */
    public Relationship getRelationship(DirectoryObjectEntity entity, String relationship) throws ModelIntegrityException, ModelCommunicationException {
        try {
        	Class relClass = ModelMetaData.getInstance().getRelationship(entity.getClass(), relationship);
            Relationship result = null;
            // The cache is keyed by relationship class, not by entity, so one Relationship
            // instance is shared by every entity of that kind.
            SoftReference ref = (SoftReference) relationshipCache.get(relClass);
            if (ref != null) {
                result = (Relationship) ref.get();
            }
            
            if (result == null) {
                result = entity.getRelationship(relationship);
                relationshipCache.put(relClass, new SoftReference(result));
            }	

            // The cached relationship may have been used for another entity,
            // so bind it to the current one.
            result.setSubject(entity);
            return result;
        } catch (ObjectNotFoundException e) {
            throw new ModelCommunicationException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", e);
        } catch (InstantiationException e) {
            throw new ModelCommunicationException("com.ibm.itim.dataservices.CREATE_ERROR", e);
        }
    }
    
    /**
     * Checks whether any entity below baseDN has the given relationship to the participant.
     * 
     * @param participant The entity object
     * @param relationshipName The name of the relationship
     * @param excludedCategories The list of subject categories that must be excluded from
     * consideration of the relationship
     * @param baseDN the base from which relationship has to be examined
     * @return A boolean indicating whether the relation exists
     */
    public boolean relationshipExists(
    			DirectoryObjectEntity participant, 
    			String relationshipName,
    			Collection excludedCategories,
    			DistinguishedName baseDN
    			) 
    throws ModelIntegrityException,
		       ModelCommunicationException,
		       PartialResultsException,
		       ObjectNotFoundException {
    	// Relationship names are matched in lower case against the static table; unknown names
    	// give false without a search.
    	String relationshipAttr = (String) relationships.get(relationshipName.toLowerCase());

        if (relationshipAttr == null) {
        	// Invalid relationship.
            return false;
        } 
        	
        DirectoryObject dirObj = participant.getDirectoryObject();
        DistinguishedName tenantDN = dirObj.getTenantDN();
        String partcipantDN = participant.getDistinguishedName().getAsString();
        
        final String methodName = "relationshipExists";
        
        Collection categories = ModelMetaData.getInstance().getSubjectCategories(relationshipName);
        Iterator it = categories.iterator();
        
        int numCategories = categories.size();
        
        String filter = "";
        int clauses = 0;
        
        while (it.hasNext()) {
        	String category = String.valueOf(it.next());
        	// excludedCategories must not be null, or this throws a NullPointerException.
        	if (!excludedCategories.contains(category)) {
	        	Collection profiles =  ProfileLocator.getProfileByCategory(tenantDN, category);
	        	if (profiles != null) {
	        		for (Iterator p = profiles.iterator(); p.hasNext(); ) {
	        			ObjectProfile op = (ObjectProfile) p.next();
	        			
	        			String mappedAttr = op.getMappedAttribute(relationshipAttr);
	        			if(mappedAttr == null)
							mappedAttr = relationshipAttr;
	        			// Each profile adds one clause of the form
	        			// (&(objectclass=X)(attr=participantDN)). The profile's mapped attribute
	        			// is used if there is one, otherwise the base attribute.
	        			filter += "(&" + FilterFactory.create("objectclass", op.getCustomClass());
	        			filter += FilterFactory.create(mappedAttr, partcipantDN) + ")";
	        			clauses++;
	    				
	        		}
	        	}
        	}
        }
        
        // several clauses must be combined into a single OR filter
        if ((numCategories > 1 || clauses > 1) && filter.length() > 0) {
        	filter = "(|" + filter + ")";
        }
        
        traceLogger.text(Level.DEBUG_MAX, this, methodName, "Filter formed to search subjects is - " +  filter + " from baseDN - " + baseDN);
        if (filter.length() > 0) {
	        DirectoryObjectSearch dos = new DirectoryObjectSearch();
	        SearchParameters sp = new SearchParameters();
	        sp.setScope(SearchParameters.SUBTREE_SCOPE);
	        // Only a single attribute is needed to test for existence.
			Collection rtnAtrs = new ArrayList(1);
			rtnAtrs.add("erglobalid");
	        sp.setAttributes(rtnAtrs);
	        // A size limit of 1 is enough, because the only question is whether any entry matches.
	        sp.setSizeLimit(1);
	        SearchResults sr = dos.fetch(baseDN, filter, sp);
	        try {
		    	if (sr != null) {
		    		return !sr.isEmpty();
		    	}
		    	
		    	return false;
	        } finally {
	        	// The results are closed on every return path, including when isEmpty throws.
	        	if (sr != null) {
	        		sr.close();	
	        	}
	        }
        }

    	// Also reached when every category was excluded or no profiles were found, so no clause
    	// was built.
    	return false;
    }
	
	static {
		// Keys must be lower case because relationshipExists lowercases the requested name before
		// the lookup.
		relationships.put("parent", "erparent");
		// person relationships
		relationships.put("owner", "owner");
		relationships.put("organization", "erparent");
		relationships.put("supervisor", "ersupervisor");
		relationships.put("manager", "manager");
		relationships.put("sponsor", "ersponsor");
		relationships.put("administrator", "eradministrator");
		
		// role relationship
		relationships.put("role", "erroles");
		
		// account relationship
		relationships.put("account", "dn");
		
		// service relationship
		relationships.put("service", "erservice");
		
		// self relationship
		relationships.put("self", "erglobalid");
		
		// Map of relationship participants(i.e. owner
		// etc)
		participantMap = new HashMap(9);
		
		participantMap.put("parent", new String[] {
													"erLocationItem", 
													"erOrgUnitItem",
													"erSecurityDomainItem",
													"erBPOrgItem",
													"erOrganizationItem"
												});
		
		participantMap.put("owner", new String[] {"erPersonItem", "erBPPersonItem"});
		
		participantMap.put("organization", new String[] {"erOrganizationItem",
														"erBPOrgItem"});
		
		participantMap.put("supervisor", new String[] {"erPersonItem", "erBPPersonItem"});
		
		participantMap.put("manager", new String[] {"erPersonItem", "erBPPersonItem"});
		
		participantMap.put("sponsor", new String[] {"erPersonItem", "erBPPersonItem"});
		
		participantMap.put("administrator", new String[] {"erPersonItem", "erBPPersonItem"});
		
		participantMap.put("role", new String[] {"erRole"});
		
		participantMap.put("account", new String[] {"erAccountItem", "erHostedAccountItem"});
		
		participantMap.put("service", new String[] {"erServiceItem", "erRemoteServiceItem"});
		
		participantMap.put("self", new String[] {"erPersonItem", "erBPPersonItem"});
	}
	
}
