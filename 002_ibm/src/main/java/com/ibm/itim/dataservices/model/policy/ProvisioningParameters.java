package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The provisioning parameters (ServiceAttributeParameter) of an entitlement. */
public class ProvisioningParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Set parameters = new LinkedHashSet();

	public ProvisioningParameters() {
	}

	public ProvisioningParameters(Collection parameters) {
		setParameters(parameters);
	}

	public Collection getParameters() {
		return parameters;
	}

	/** The parameters themselves: what is added to the set is a parameter of this object. */
	public Set getParameterSet() {
		return parameters;
	}

	public void setParameters(Collection newParameters) {
		parameters.clear();
		if (newParameters != null)
			parameters.addAll(newParameters);
	}

	/** The parameters by attribute name. */
	public Map getParameterMap() {
		Map result = new LinkedHashMap();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			ServiceAttributeParameter p = (ServiceAttributeParameter) it.next();
			result.put(p.getParameterName(), p);
		}
		return result;
	}

	/** Removes the parameters of the attribute (name compared ignoring case). */
	public void remove(String name) {
		for (Iterator it = parameters.iterator(); it.hasNext();)
			if (((ServiceAttributeParameter) it.next()).getParameterName().equalsIgnoreCase(name))
				it.remove();
	}

	public String toString() {
		return parameters.toString();
	}
}
