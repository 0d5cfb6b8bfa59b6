package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A policy the configuration export carries: the attributes of the directory policy behind it;
 * on import the attributes read are set on the policy and those no longer given are removed.
 */
public abstract class ITIMPolicy extends ITIMContainedObject {
	/** Attributes that the directory keeps or that the policy classes write from their own lists. */
	private static final Set KEPT = new HashSet(Arrays.asList(new String[] { "erglobalid", "objectclass",
			"erparent", "erentitlements", "erpolicymembership", "erpolicytarget", "erreqpolicytarget" }));

	private ProvisioningPolicy basePolicy;

	public ITIMPolicy() {
		super();
	}

	public ITIMPolicy(ProvisioningPolicy policy) {
		super(policy);
		this.basePolicy = policy;
	}

	/** The name of the policy (null while a new one is not created). */
	public String getName() {
		return basePolicy == null ? null : basePolicy.getName();
	}

	/** A copy of the attributes of the policy. */
	public AttributeValues getAttributes() {
		// A new set, so adding or removing entries does not touch the policy; the AttributeValue
		// entries themselves are the policy's own.
		AttributeValues result = new AttributeValues();
		if (basePolicy != null) {
			for (Iterator it = basePolicy.getAttributes().values().iterator(); it.hasNext();)
				result.put((AttributeValue) it.next());
		}
		return result;
	}

	/** Sets the given attributes on the policy and removes the others it has (but those kept). */
	public void addRemoveAttributes(ProvisioningPolicy policy, AttributeValues attributes) {
		// A null set leaves the policy unchanged, while an empty set removes every attribute not
		// in KEPT.
		if (attributes == null)
			return;
		// The names are copied into a list first, so removeAttribute does not change the
		// collection being iterated.
		List present = new ArrayList(policy.getAttributes().values());
		for (Iterator it = present.iterator(); it.hasNext();) {
			String name = ((AttributeValue) it.next()).getName();
			if (!KEPT.contains(name.toLowerCase()) && attributes.get(name) == null)
				policy.removeAttribute(name);
		}
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			AttributeValue value = (AttributeValue) it.next();
			// erglobalid is never set from the import, so the policy keeps its own id; the other
			// KEPT attributes are still set when given.
			if (!"erglobalid".equalsIgnoreCase(value.getName()))
				policy.setAttribute(value);
		}
	}

	/** The policy as the directory holds it after it was created. */
	public void setPolicy(ProvisioningPolicy policy) {
		this.basePolicy = policy;
		// Once the DN is set and isNew is cleared, later updates modify this entry instead of
		// creating another.
		this.DN = policy.getDistinguishedName();
		this.isNew = false;
	}
}
