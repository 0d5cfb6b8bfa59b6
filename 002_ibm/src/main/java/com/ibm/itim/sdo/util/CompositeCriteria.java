/*
 * Chains several traversal criteria so that a graph walk sees them as one. Each visit calls the
 * stored criteria in the order they were added and stops at the first one that returns null. The
 * start and end notifications reach every non-null criterion, with no stopping. In the nested
 * visit, each criterion gets the data object returned by the one before it, so the chain works as
 * a pipeline.
 */
package com.ibm.itim.sdo.util;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.TraversalCriteria;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to traverse a <code>DataObject</code> graph by wrapping
 * the criteria in a list and calling each of the criteria in turn.
 */
public class CompositeCriteria implements TraversalCriteria
{   
	/**
	 * Null entries may be added; every loop below skips them.
	 */
	private List criteria = null;
	private boolean depthFirst = false;
	
	public CompositeCriteria() {
		criteria = new ArrayList();
	}
	
	public void addCriteria(TraversalCriteria criteria) throws SDOException {
		this.criteria.add(criteria);
	}

    public Object visit(DataObject dataObject, Property property) throws SDOException
    {
		Object retVal = null;
		boolean complete = false;
		
		Iterator i = criteria.iterator();
		// Returns null for an empty list, or for a list holding only nulls, because no criterion
		// sets a value.
		while ( i.hasNext() && !complete) {
			TraversalCriteria c = (TraversalCriteria) i.next();
			if (c != null) {
				retVal = c.visit(dataObject, property);
				if (retVal == null)
					complete = true;
			}
		}
    	return retVal;

    }
    
    public Object visit(DataObject dataObject, Property property, DataObject nestedDataObject) throws SDOException
    {
		// Seeding with the nested object means an empty chain hands it back unchanged; with two
		// criteria A and B, B sees what A returned.
		Object retVal = nestedDataObject;
		boolean complete = false;
		
		Iterator i = criteria.iterator();
		while ( i.hasNext() && !complete) {
			TraversalCriteria c = (TraversalCriteria) i.next();
			if (c != null) {	
				retVal = c.visit(dataObject, property, (DataObject) retVal);
				if (retVal == null)
					complete = true;
			}	
		}
    	return retVal;
    }

    public void endDataObject(final DataObject dataObject ) throws SDOException
    {
		Iterator i = criteria.iterator();
		
		while ( i.hasNext() ) {
			TraversalCriteria c = (TraversalCriteria) i.next();
			if (c != null) {
				c.endDataObject(dataObject);
			}
		}
    }
    
    public void startDataObject(final DataObject dataObject ) throws SDOException
    {
    	Iterator i = criteria.iterator();
    	
    	while ( i.hasNext() ) {
    		TraversalCriteria c = (TraversalCriteria) i.next();
    		if (c != null) {
    			c.startDataObject(dataObject);
    		}
    	}
    }
    
}
