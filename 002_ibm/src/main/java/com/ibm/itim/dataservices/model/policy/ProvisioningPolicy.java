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
	public static final String ATTR_REQUIRED_TARGET = "erreqpolicytarget";
	public static final String ATTR_ENTITLEMENTS = "erentitlements";
	public static final String ATTR_PRIORITY = "erpriority";

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public ProvisioningPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, attributes);
	}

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

	/** The priority (erpriority; a smaller number is the stronger policy); none: Integer.MAX_VALUE. */
	public int getPriority() {
		AttributeValue av = getAttribute(ATTR_PRIORITY);
		return av == null || av.isValueEmpty() ? Integer.MAX_VALUE : Integer.parseInt(av.getString().trim());
	}

	public void setPriority(int priority) {
		setAttribute(new AttributeValue(ATTR_PRIORITY, String.valueOf(priority)));
	}

	/** What the policy grants (Entitlement), from erentitlements. */
	public Collection getEntitlements() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_ENTITLEMENTS);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(Entitlement.fromXML(String.valueOf(it.next())));
		return result;
	}

	/**
	 * Stores the entitlements, each new one (global id 0) with the next free id, and with them
	 * the targets of the policy (erpolicytarget) and those it provisions automatically
	 * (erreqpolicytarget).
	 */
	public void setEntitlements(Collection entitlements) {
		int next = 0;
		for (Iterator it = entitlements.iterator(); it.hasNext();)
			next = Math.max(next, ((Entitlement) it.next()).getGlobalID());
		Collection xml = new ArrayList();
		Collection targets = new ArrayList();
		Collection required = new ArrayList();
		for (Iterator it = entitlements.iterator(); it.hasNext();) {
			Entitlement e = (Entitlement) it.next();
			if (e.getGlobalID() == 0)
				e.setGlobalID(++next);
			xml.add(e.toXML());
			if (e.getTarget() != null) {
				String target = e.getTarget().toString();
				if (!targets.contains(target))
					targets.add(target);
				if (e.getType() == Entitlement.TYPE_AUTOMATIC && !required.contains(target))
					required.add(target);
			}
		}
		setAttribute(new AttributeValue(ATTR_ENTITLEMENTS, xml));
		setAttribute(new AttributeValue(ATTR_TARGET, targets));
		if (required.isEmpty()) {
			if (getAttribute(ATTR_REQUIRED_TARGET) != null) // the directory refuses to remove what is not there
				removeAttribute(ATTR_REQUIRED_TARGET);
		}
		else
			setAttribute(new AttributeValue(ATTR_REQUIRED_TARGET, required));
	}

	public void addEntitlement(Entitlement entitlement) {
		Collection entitlements = getEntitlements();
		entitlements.add(entitlement);
		setEntitlements(entitlements);
	}

	/** Puts the entitlement in place of the one of the global id; false when there is none. */
	public boolean replaceEntitlement(int globalID, Entitlement entitlement) {
		Collection result = new ArrayList();
		boolean found = false;
		for (Iterator it = getEntitlements().iterator(); it.hasNext();) {
			Entitlement e = (Entitlement) it.next();
			if (!found && e.getGlobalID() == globalID) {
				entitlement.setGlobalID(globalID);
				result.add(entitlement);
				found = true;
			} else
				result.add(e);
		}
		if (found)
			setEntitlements(result);
		return found;
	}

	/** Removes the entitlement of the global id; false when there is none. */
	public boolean removeEntitlement(int globalID) {
		Collection result = new ArrayList();
		boolean found = false;
		for (Iterator it = getEntitlements().iterator(); it.hasNext();) {
			Entitlement e = (Entitlement) it.next();
			if (!found && e.getGlobalID() == globalID)
				found = true;
			else
				result.add(e);
		}
		if (found)
			setEntitlements(result);
		return found;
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
