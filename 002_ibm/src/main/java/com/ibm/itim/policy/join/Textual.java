package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * APPEND: the distinct values as one text, in the order of the policies, with the directive's
 * custom data between them; the strongest enforcement given.
 */
public class Textual extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		Map values = enforcedValues(parameters(pairs, directive.getAttributeName()));
		// With no values left there is nothing to join, so the empty result is built from the
		// empty map.
		if (values.isEmpty())
			return of(directive.getAttributeName(), values);
		StringBuffer sb = new StringBuffer();
		for (Iterator it = values.keySet().iterator(); it.hasNext();)
			sb.append(sb.length() == 0 ? "" : directive.getCustomData()).append(it.next());
		return single(directive.getAttributeName(), sb.toString(), strongest(values));
	}
}
