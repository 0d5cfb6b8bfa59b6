package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;

/**
 * The data of a provisioning policy process (type AP): the tenant's workflow definition of the
 * action (Add, Modify, Remove, Enforce; erprocessname in lower case) for the policy profile,
 * started with the policy (relevant data "policy"), the containment of the policy ("container")
 * and the action ("action").
 */
public class PolicyData extends SystemProcessData {

	public static final String POLICY = "policy"; //$NON-NLS-1$
	public static final String CONTAINER = "container"; //$NON-NLS-1$
	public static final String ACTION = "action"; //$NON-NLS-1$

	public PolicyData(DistinguishedName tenantDN, CompoundDN container, ProvisioningPolicy policy, String action)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The action is lowercased only to look up the definition. The relevant data "action"
		// keeps it as it was given.
		super(tenantDN, definitionOf(tenantDN, action.toLowerCase(), ProvisioningPolicy.PROFILE_NAME));
		setProcessType("AP"); //$NON-NLS-1$
		// The policy's name becomes the process description.
		setDescription(policy.getName());
		setData(POLICY, policy);
		setData(CONTAINER, container);
		setData(ACTION, action);
	}
}
