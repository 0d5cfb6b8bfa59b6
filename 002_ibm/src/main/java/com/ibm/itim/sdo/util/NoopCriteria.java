/*
 * Returns each property's current value unchanged: a primitive-typed property through a plain get,
 * any other as its nested data object. Nested visits return null, which halts a CompositeCriteria
 * chain.
 */
package com.ibm.itim.sdo.util;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.TraversalCriteria;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

/**
 * This class is a <code>TraversalCriteria</code> implementation that simply returns the current
 * node values.
 */
public class NoopCriteria implements TraversalCriteria {

	public Object visit(DataObject dataObject, Property property) throws SDOException
	{
		if (TypeMapper.isPrimitive(property.getType()))
			return dataObject.get(property);
			
		return dataObject.getDataObject(property);
	}

	public Object visit(DataObject dataObject, Property property, DataObject nestedDataObject) throws SDOException
	{
		return null;
	}
		
	public void startDataObject(final DataObject dataObject ) throws SDOException
	{
	
	}

	public void endDataObject(final DataObject dataObject ) throws SDOException
	{
	
	}
}
