/*
 * Matches an attribute value by removing all white space and lower-casing both sides before an
 * exact comparison, so "John  Smith" matches "johnsmith".
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

import java.util.Iterator;

/** (attr~=value): true when a value equals the given one, ignoring case and white space. */
public class ApproximateExpression extends FilterExpression {

	public ApproximateExpression(String name, String value) {
		super(name, value);
	}

	private static String squeeze(Object v) {
		return String.valueOf(v).replaceAll("\\s+", "").toLowerCase();
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		AttributeValue av = context.getAttributeValues().get(name);
		// An entry without the attribute never matches.
		if (av == null)
			return false;
		String wanted = squeeze(value);
		for (Iterator it = av.getValues().iterator(); it.hasNext();)
			if (squeeze(it.next()).equals(wanted))
				return true;
		return false;
	}

	public String toString() {
		return "(" + name + "~=" + value + ")";
	}
}
