package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.CommonEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * The EqualExpression class represents an equal comparison expression.
 */
public class EqualExpression
	extends FilterExpression {
	
	 /**
     * Creates an instance of an equal expression filter with the attribute name
     * and value.
     * 
     * @param name
     *            the attribute name
     * @param value
     *            the value
     */
	public EqualExpression(String name, Object value){
		super(name, value);
	}
	
	/**
	 * Determines if this expression is equal to the objects 
	 * received in <code>evaluate</code>.
	 *
	 * @param context ldap filter context
	 * @return true if the attribute value is equal to the query value
	 */
	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException{
		// A missing attribute on the entry, or one whose value collection is null, never matches;
		// the method then returns false rather than throwing.
		AttributeValue toTest = context.getAttributeValues().get(name);
		if (toTest != null) {			
			AttributeValue toMatch = new AttributeValue(name, value);
			String oid = ""; //$NON-NLS-1$
			ComparableFactory factory = null;			
			// Syntax-aware comparison is used only when the context is a CommonEvaluationContext
			// with a factory; otherwise the comparator gets an empty oid and a null factory.
			if (context instanceof CommonEvaluationContext) {
				CommonEvaluationContext commonCtx = (CommonEvaluationContext)context;
				if (commonCtx.getComparableFactory() != null) {
					factory = commonCtx.getComparableFactory();
					oid = factory.getSyntaxFromName(name);				
				}
			} 		
			AttributeValueComparator comp = 
				new AttributeValueComparator(oid, factory);
			Collection vals = toTest.getValues();
			if (vals != null){				
				//a single AttributeValue used for iterating through 
				//each value.
				AttributeValue av = new AttributeValue(name, ""); //$NON-NLS-1$
				// any matching value makes the result true
				Iterator it = vals.iterator();				
				while (it.hasNext()){
					// The same holder is reused for every value, so each comparison sees exactly
					// one value of the multi-valued attribute.
					av.replaceSingleValue(it.next());
					// Multi-valued attributes match if any single value compares equal; order of
					// values does not matter.
					if (comp.compare(av, toMatch)  == 0)
						return true;
				}
			}			
		}		
		return false;
	}
	
	/**
	 * Converts the equal expression to a string.
	 * @return the expression as a string
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		// The value is printed as is, without escaping, so special filter characters in it appear
		// literally.
		buff.append("(" + name + "=" + value + ")"); //$NON-NLS-2$ //$NON-NLS-1$
		return buff.toString();
	}

}
