/*
 * Joins the enforced values of an attribute into one number by maximum, minimum or sum, computed
 * with BigDecimal.
 */
package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * HIGHEST, LOWEST or SUM of the values as numbers (NumberFormatException for a value that is
 * none), with the strongest enforcement given.
 */
public class Numeric extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		Map values = enforcedValues(parameters(pairs, directive.getAttributeName()));
		// When no values are left (none given, or all excluded), an empty parameter is returned
		// instead of a number.
		if (values.isEmpty())
			return of(directive.getAttributeName(), values);
		BigDecimal result = null;
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			// Values are map keys, so a value given twice counts once: 5 and 5 sum to 5.
			BigDecimal v = new BigDecimal(String.valueOf(it.next()).trim());
			// Any type other than HIGHEST or LOWEST adds, so 3, 5, 2 give 5, 2 or 10.
			if (result == null)
				result = v;
			else if (directive.getDirectiveType() == JoinDirectiveInfo.HIGHEST)
				result = result.max(v);
			else if (directive.getDirectiveType() == JoinDirectiveInfo.LOWEST)
				result = result.min(v);
			else
				result = result.add(v);
		}
		// toPlainString writes 1E+3 as 1000.
		return single(directive.getAttributeName(), result.toPlainString(), strongest(values));
	}
}
