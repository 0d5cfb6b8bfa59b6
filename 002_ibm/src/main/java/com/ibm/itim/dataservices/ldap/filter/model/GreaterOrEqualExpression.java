package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.CommonEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * The GreaterOrEqualExpression class representats greater or equal comparison expression.
 */
public class GreaterOrEqualExpression extends FilterExpression {
    
    
    /**
     * Creates an instance of a >= expression with an attribute name and value
     * 
     * @param name
     *            the attribute name
     * @param value
     *            the value
     */
    public GreaterOrEqualExpression(String name, Object value) {
        super(name, value);
    }

    /**
     * Determines if this filter expression is a "greater than" or "equal
     * to" of the expression receiving <code>evaluate()</code>.
     * 
     * @param context
     *            ldap filter context
     * @return true if the attribute value is greater than or equal to the query
     *         value
     * @throws FilterEvaluationException
     */
	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException{
		// A missing attribute or a null value collection yields false.
		AttributeValue toTest = context.getAttributeValues().get(name);
		if (toTest != null) {			
			AttributeValue toMatch = new AttributeValue(name, value);
			String oid = ""; //$NON-NLS-1$
			ComparableFactory factory = null;			
  	    	// The factory and its syntax oid are used only when the context provides them;
  	    	// otherwise the comparator falls back to an empty oid and null factory.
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
					// One holder is reused, replacing its single value for each comparison.
					av.replaceSingleValue(it.next());
					// The comparator compares the entry value against the query value, so a
					// non-negative result means entry value >= query value; one qualifying value
					// is enough.
					if (comp.compare(av, toMatch) >= 0)
					    return true;
				}
			}			
		 }
		
		return false;		
	}
	

	/**
	 * Converts the greater or equal to expression to a string.
	 * @return the expression as a string
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("(" + name + ">=" + value + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		return buff.toString();
	}

}
