package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A provisioning policy: which members (erpolicymembership) are entitled to accounts on which
 * services (erpolicytarget), its priority and scope, and whether it is enabled or a draft.
 */
public class ProvisioningPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "ProvisioningPolicy";
	public static final String ATTR_NAME = "erpolicyitemname";
	public static final String ATTR_DRAFT = "erdraft";
	public static final String ATTR_ORIGINAL = "erparent";
	public static final String ATTR_MEMBERSHIP = "erpolicymembership";
	public static final String ATTR_TARGET = "erpolicytarget";

	public ProvisioningPolicy() {
		this(null, new AttributeValues());
	}

	public ProvisioningPolicy(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(ATTR_NAME);
	}

	public boolean isDraft() {
		AttributeValue av = getAttribute(ATTR_DRAFT);
		return av != null && !av.isValueEmpty() && av.getBoolean();
	}

	public void setAsDraft(boolean draft) {
		setAttribute(new AttributeValue(ATTR_DRAFT, draft ? "TRUE" : "FALSE"));
	}

	/** The policy a draft was made from; null for a policy that is no draft. */
	public DistinguishedName getOriginalPolicyDN() {
		AttributeValue av = isDraft() ? getAttribute(ATTR_ORIGINAL) : null;
		return av == null || av.isValueEmpty() ? null : new DistinguishedName(av.getString());
	}

	public void setOriginalPolicyDN(DistinguishedName original) {
		setAttribute(new AttributeValue(ATTR_ORIGINAL, original.getAsString()));
	}

	/** Who the policy is for (Membership). */
	public Collection getMemberships() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_MEMBERSHIP);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(Membership.parse(String.valueOf(it.next())));
		return result;
	}

	public void setMemberships(Collection memberships) {
		setAttribute(new AttributeValue(ATTR_MEMBERSHIP, strings(memberships)));
	}

	/** The services the policy governs (ServiceTarget). */
	public Collection getTargets() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_TARGET);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(ServiceTarget.parse(String.valueOf(it.next())));
		return result;
	}

	public void setTargets(Collection targets) {
		setAttribute(new AttributeValue(ATTR_TARGET, strings(targets)));
	}

	private static Collection strings(Collection parts) {
		Collection result = new ArrayList();
		for (Iterator it = parts.iterator(); it.hasNext();)
			result.add(it.next().toString());
		return result;
	}

	public void setAttributes(AttributeValues attributes) {
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();)
			setAttribute(it.next());
	}
}
