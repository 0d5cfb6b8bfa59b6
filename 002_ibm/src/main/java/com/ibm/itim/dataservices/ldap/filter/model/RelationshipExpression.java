package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.authorization.CachedRelationshipResolver;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.TIMEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RelationshipExpression extends CustomExpression {
	private CachedRelationshipResolver cachedRelationshipResolver;
	public static final String NAME = "name"; //$NON-NLS-1$
	private DirectoryObjectEntity relatedObj = null;
	public Collection dns = null;
	private AttributeValueComparator avComparator = null;

	public RelationshipExpression(String name, Object value) {
		super(name, value);		
		init();
	}	
	
	public RelationshipExpression(String name, String attribute , Object value) {
		super(name, value);
		this.attribute = attribute;
		init();
	}
	
	public RelationshipExpression(ArrayList elements, Object value) {
		super("", value); //$NON-NLS-1$
		this.elements = elements;
		init();
	}
	
	private void init(){
		cachedRelationshipResolver = new CachedRelationshipResolver();
	}

	/** 
	 * Evaluates this filter relationship relationship(s).<br>
	 * Follows the relatedTo relationships starting with the target object.
	 * Matches any AttributeValue of the relatedTo objects with the value
	 * in this filter expression.
	 *
	 * Processes embedded relationships from left to right in order.
	 * @throws FilterEvaluationException 
     * @see com.ibm.itim.dataservices.ldap.filter.model.FilterExpression#evaluate(com.ibm.itim.dataservices.ldap.filter.EvaluationContext)
	 */
	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException{
		// The cast assumes a TIMEvaluationContext; any other context raises a ClassCastException.
		TIMEvaluationContext timCtx = (TIMEvaluationContext)context;
		DirectoryObjectEntity target = timCtx.getDirectoryObjectEntity();
		avComparator = new AttributeValueComparator(timCtx.getComparableFactory());

		DirectoryObjectEntity baseTarget = target;
        Collection relatedObjects = null;
        List parentTargets = new ArrayList();

		// A chained relationship comes from elements; otherwise the single relationship is the
		// expression name.
		List relationShips = elements;
	    if (elements == null) {
	      	relationShips = new ArrayList();
	      	relationShips.add(name);
	    }
	    
	    HashMap relMap = new HashMap();
	    int numRel = relationShips.size();
	    int level = 1;
	    // Walks the chain depth first: level is the index in the relationship list, ending at 0
	    // when the base object is exhausted or past numRel never, because the last level resets to
	    // 1.
	    while (level >= 1 && level <= numRel) {
	      	String relationshipName =  String.valueOf( relationShips.get(level - 1) );
	      	if (target != null) {
	      		// check if related objects have previously been retrieved for directory object
	      		relatedObjects = (Collection)relMap.get(target);
	      		if (relatedObjects == null) {
	      			relatedObjects = findRelated(relationshipName,  target);
	      			if (relatedObjects != null) {
	      				relMap.put(target, relatedObjects);
	      			}
	      		}
	      	} else {
		      	relatedObjects = null;
	      	}
	      	
	      	if (relatedObjects == null || relatedObjects.isEmpty()) {
	      		// do not advance any further, this directory object does not have the relationship
	      		--level;
	      		target = parentTargets.isEmpty() ? null : (DirectoryObjectEntity)parentTargets.remove(parentTargets.size() - 1);
	      	} else {
	      		Iterator itRel = relatedObjects.iterator();
	      		relatedObj = (DirectoryObjectEntity)itRel.next();
	      		if (relatedObj == null) break;

	      		if (level < numRel) {
	      			// process the embedded child directory objects
	      			parentTargets.add(target);
	      			target = relatedObj;	// new target
	      			// Removing the descended object makes the next pass over this level pick the
	      			// following sibling.
	      			itRel.remove(); // remove the first item
	      			++level;	// next relationship, level of recursion
	      		} else {
		      		// now, process the current directory objects
	      		    Iterator relIt = relatedObjects.iterator();
                    while (relIt.hasNext()) {
	      				relatedObj = (DirectoryObjectEntity)relIt.next();
	      				// match once = return true
	      				if (foundMatch(relatedObj)) return true;
	      				// Objects that did not match are removed so later passes do not test them
	      				// again.
	      				relIt.remove();  // remove the item
	      			}
	      			// After the last level is exhausted the search restarts from the base object,
	      			// whose cached list now lacks the consumed branch.
	      			target = baseTarget;	// get set for next search pass
	      			parentTargets.clear();
	      			level = 1;	// check the next given relationship
	      		}
	      	}
	    }
	    return false;
	}
	
	/**
	 * Match any AttributeValue of the relatedTo object with the AttributeValue 
	 * specified in this filter expression.
	 * @param entity the directory object to search
	 * @return true if found a match
	 */
	private boolean foundMatch(DirectoryObjectEntity entity){
		if (entity == null) return false;
	    String v = null;	    
	    DirectoryObject dirObj = entity.getDirectoryObject();
	    String val = null;
		
	    // The special attribute name compares the object name case-insensitively against the
	    // value.
	    if (attribute.equals(NAME)) {
	        val = dirObj.getName();
	        return (String.valueOf(value)).equalsIgnoreCase(val);		
	    } else {
		  	AttributeValue av1 = new AttributeValue(attribute, value);				
		  	AttributeValue av = dirObj.getAttribute(attribute);
				
		  	if (av != null){
		  		Collection vals = av.getValues();
				if (vals != null){
					Iterator it = vals.iterator();
					AttributeValue av2;
					while (it.hasNext()){
						v = String.valueOf(it.next());
						av2 = new AttributeValue(attribute, v);
						// A match is either by the syntax-aware comparator or by plain string
						// equality with the value.
						if (avComparator != null && avComparator.compare(av1, av2) == 0)
							return true;
						if (value.equals(v))
							return true;
					}			
				}	
		  	}	
	    }
		return false;					
	}	
	
	/**
	 * Finds all related objects that have the specified relationship name.
	 * @param name the relationship name
	 * @param target the directory object the relationship starts from
	 * @return the related objects, or null if there are none
	 * @throws FilterEvaluationException 
	 */
	private Collection findRelated(String name,  DirectoryObjectEntity target) throws FilterEvaluationException{
		try {
			Relationship r = cachedRelationshipResolver.getRelationship(target, name);
		    Collection relatedObjects = r.evaluate();
		    // An empty result is turned into null, so callers test only for null.
		    if (relatedObjects != null && relatedObjects.isEmpty()) relatedObjects = null;
		    return relatedObjects;
		} catch (ModelIntegrityException mie){
		    throw new FilterEvaluationException(mie.getMessage());			
		    } catch (ModelCommunicationException mce){
		    	throw new FilterEvaluationException(mce.getMessage());		    }
	}

	public String toString(){
	    String filter = ""; //$NON-NLS-1$
	    Map relationships = CachedRelationshipResolver.getRelationshipMap();
	    String relationshipAttr = (String)relationships.get(name);
	    // When dns is set, the filter lists one clause per dn on the mapped relationship
	    // attribute, wrapped in an OR only when there is more than one.
	    if(dns != null) {
            for(Iterator it = dns.iterator(); it.hasNext();){            
                filter += FilterFactory.create(relationshipAttr, String.valueOf(it.next()));					
            }
            if(dns.size() > 1) {
                filter = new StringBuffer().append("(|").append(filter).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            }            
        } else {         
            filter = FilterFactory.create(attribute, String.valueOf(value));	    	    
        }		
        return filter;
	}
}
