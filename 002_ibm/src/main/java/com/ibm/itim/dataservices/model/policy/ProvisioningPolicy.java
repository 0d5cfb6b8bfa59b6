package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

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

	public void setAttributes(AttributeValues attributes) {
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();)
			setAttribute(it.next());
	}
}
