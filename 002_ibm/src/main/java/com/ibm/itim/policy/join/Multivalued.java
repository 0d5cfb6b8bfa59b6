package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UNION: the values of all policies (those a policy excludes left out); INTERSECTION: only the
 * values every policy gives. Each value keeps the strongest enforcement it is given.
 */
public class Multivalued extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		List parameters = parameters(pairs, directive.getAttributeName());
		Map values = enforcedValues(parameters);
		// A value survives only if every policy giving the attribute lists it among its own
		// values, excluded ones included. Policies without the attribute are not counted.
		if (directive.getDirectiveType() == JoinDirectiveInfo.INTERSECTION)
			for (Iterator it = parameters.iterator(); it.hasNext();)
				values.keySet().retainAll(((ServiceAttributeParameter) it.next()).getParameterValues());
		return of(directive.getAttributeName(), values);
	}
}
