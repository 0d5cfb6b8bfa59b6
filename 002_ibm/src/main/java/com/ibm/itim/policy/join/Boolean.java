package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * BOOLEAN_AND / BOOLEAN_OR: the values are "true" or "false", the result is true when all are
 * (AND) or when any is (OR). BITWISE_AND / BITWISE_OR: the values are numbers, the result has
 * the bits set in all of them or in any. The result has the strongest enforcement given.
 */
public class Boolean extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		Map values = enforcedValues(parameters(pairs, directive.getAttributeName()));
		// No values at all (none given, or all excluded) gives a parameter with no values, not a
		// default.
		if (values.isEmpty())
			return of(directive.getAttributeName(), values);
		int type = directive.getDirectiveType();
		boolean and = type == JoinDirectiveInfo.BOOLEAN_AND || type == JoinDirectiveInfo.BITWISE_AND;
		Object result;
		if (type == JoinDirectiveInfo.BITWISE_AND || type == JoinDirectiveInfo.BITWISE_OR) {
			// Starts from the identity: all bits set (-1) for AND, none for OR. Example: 6 AND 3
			// gives 2; 6 OR 3 gives 7.
			long bits = and ? -1L : 0L;
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				// A value that is not a whole number throws NumberFormatException.
				long v = Long.parseLong(String.valueOf(it.next()).trim());
				bits = and ? bits & v : bits | v;
			}
			result = String.valueOf(bits);
		} else {
			boolean b = and;
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				// java.lang.Boolean is named in full because this class has the same name. Only
				// "true", in any case, counts as true.
				boolean v = java.lang.Boolean.valueOf(String.valueOf(it.next()).trim()).booleanValue();
				b = and ? b && v : b || v;
			}
			result = String.valueOf(b);
		}
		return single(directive.getAttributeName(), result, strongest(values));
	}
}
