package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.CommonEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * The LessOrEqualExpression class representats less or equal comparison expression.
 */
public class LessOrEqualExpression extends FilterExpression {

    /**
     * Creates an instance of an <= expression with an attribute name and value
     * 
     * @param name
     *            the attribute name
     * @param value
     *            the value
     */
    public LessOrEqualExpression(String name, Object value) {
        super(name, value);
    }
    
    /**
     * Determines if this expression is  "less than" or "equal to" the 
	 * expression receiving evaluate().  
     * 
     * @param context
     *            ldap filter context
     * @return true if the attribute value is less than or equal to the
     *              query value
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
  	    	// otherwise an empty oid and null factory are passed on.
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
					// A result of zero or less means the entry value is <= the query value; one
					// qualifying value among many is enough.
					if (comp.compare(av, toMatch) <= 0) 
					    return true;								
				}
			}			
		 }	
		
		return false;		
	}

	/**
	 * Converts the less or equal expression to a string.
	 * @return the expression as a string
	 */	
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("(" + name + "<=" + value + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		return buff.toString();
	}
}
