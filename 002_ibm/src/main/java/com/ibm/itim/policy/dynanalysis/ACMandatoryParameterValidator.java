/*
 * Checks proposed attribute values against the mandatory parameter values held by an
 * ACValidatorContext, recording each shortfall in that context's validation result. The context
 * supplies both the mandatory parameter map and the result object, so findings from this validator
 * go into whatever result the context holds. Each mandatory value is matched against the proposed
 * values using a syntax-aware directory comparison taken from the parameter's schema attribute.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DirectoryAttributeEqualityComparator;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ACMandatoryParameterValidator
{
    private static final String CLASS_NAME = ACMandatoryParameterValidator.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ACMandatoryParameterValidator.class);
	private ACValidatorContext context = null;
	
	public  ACMandatoryParameterValidator(ACValidatorContext context)
	{
		this.context = context;
	}
	
	/**Validate that the <code>attributeValues</code> contain defined values 
	 * for each of the <i>mandatory</i> parameters as defined
	 * in the context object.
	 * @param attributeValues proposed attribute values
	 * <pre>
	 * RULE: 
	 * FOR EACH mandatory parameter:
	 *  IF (single value && mandatory) THEN single value = 'mandatory value'
	 *  IF (multi value && mandatory) THEN contains 'mandatory value'
	 * </pre>
	 */
	public void validateMissingRequiredValues(AttributeValues attributeValues)
		throws PolicyAnalysisException
	{
		boolean traceMax = traceLogger.isLoggable(Level.DEBUG_MAX);
		
		// Each key is a parameter name; each value is a Set of Object arrays whose first element
		// is the mandatory value.
		Map parameterMap = context.getMandatoryParameters();
		Map attributeMap = attributeValues.getMap();
		String paramName = null;
		Set parameterValues = null;
		
		Iterator iter = parameterMap.keySet().iterator();
		while(iter.hasNext())
		{
			paramName = (String)iter.next();
			
			boolean isSingleValued = StaticUtils.isSingleValued(paramName);
			parameterValues = (Set)parameterMap.get(paramName);
			AttributeValue attributeValue = (AttributeValue)attributeMap.get(paramName);
			SchemaAttribute schemaAttribute = StaticUtils.getSchemaAttribute(paramName);
			
			Iterator parameterValuesIterator = parameterValues.iterator();
			while(parameterValuesIterator.hasNext())
			{
				// Only element 0 of each array is read here.
				Object[] arr = (Object[])parameterValuesIterator.next();
				Object mandatoryValue = arr[0];
				if(traceMax) {
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "validate", "####\tProcessing MANDATORY parameter value: " + mandatoryValue);
				}
				
				// With no proposed attribute at all, every mandatory value counts as missing,
				// except one whose string form trims to empty, which is skipped.
				if(attributeValue == null) {
					String m_tempVal = mandatoryValue.toString();
	                if(m_tempVal.trim().equals(""))
	                	continue;
					context.getValidationResult().addMissingAttributeValue(paramName, mandatoryValue);
				}
				else
				{
					Iterator valueIter = attributeValue.getValues().iterator();
					boolean isEqual = false;
					Object proposedValue = null;
					while(valueIter.hasNext())
					{
						proposedValue = valueIter.next();
						if(traceMax) {
							traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "validate", "####\t\tProcessing existing value: " + proposedValue);
						}
						// Equality follows the attribute's schema syntax rather than
						// Object.equals, and the scan stops at the first proposed value that
						// matches.
						isEqual = DirectoryAttributeEqualityComparator.equals(schemaAttribute.getSyntax(), proposedValue, mandatoryValue);
						
						if(isEqual) 
							break;
					}
					
					if(!isEqual)
					{
						// A single-valued attribute holding another value is reported
						// non-compliant with the last value examined; if the attribute has no
						// values, proposedValue is still null here. A multi-valued attribute just
						// lacks the value, so it is reported missing.
						if(isSingleValued)
						{
							context.getValidationResult().addNonCompliantAttributeValue(paramName, proposedValue, mandatoryValue);
						}
						else
						{
							context.getValidationResult().addMissingAttributeValue(paramName, mandatoryValue);
						}
					}
				}
			}
		}
	}
}
