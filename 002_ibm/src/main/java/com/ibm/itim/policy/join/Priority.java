package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The parameter of the policy of the highest priority (the first pair that has one). */
public class Priority extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		List parameters = parameters(pairs, directive.getAttributeName());
		// No policy gives the attribute, so there is no result.
		if (parameters.isEmpty())
			return null;
		ServiceAttributeParameter first = (ServiceAttributeParameter) parameters.get(0);
		// The value list is copied, so later changes leave the policy's parameter alone. The
		// enforcement array is the same one.
		return new ServiceAttributeParameter(first.getParameterName(), new ArrayList(first.getParameterValues()),
				first.getEnforcements());
	}
}
