package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * An identity policy: the rule (a script, erjavascript) that makes the user ids of accounts for
 * the users of a class (eruserclass) on the services it targets (erpolicytarget), with its
 * caption, description, keywords, scope and whether it is enabled.
 */
public class IdentityPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "IdentityPolicy";
	public static final String ATTR_NAME = "erpolicyitemname";
	public static final String ATTR_CAPTION = "erlabel";
	public static final String ATTR_DESCRIPTION = "description";
	public static final String ATTR_KEYWORDS = "erkeywords";
	public static final String ATTR_ENABLED = "erenabled";
	public static final String ATTR_SCOPE = "erscope";
	public static final String ATTR_TARGET = "erpolicytarget";
	public static final String ATTR_RULE = "erjavascript";
	public static final String ATTR_USERCLASS = "eruserclass";

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public IdentityPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, attributes);
	}

	public IdentityPolicy(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(ATTR_NAME);
	}

	/** A new policy. */
	public IdentityPolicy(String name, String caption, String description, String keywords, boolean enabled,
			int scope, Vector targets, String rule, String userClass) {
		// Starts with no DN and no attributes. Any argument passed as null adds no attribute,
		// because put() skips absent attributes. The targets must not be null, since setTargets
		// iterates over them.
		this(null, new AttributeValues());
		setName(name);
		setCaption(caption);
		setDescription(description);
		setKeywords(keywords);
		setEnabled(enabled);
		setScope(Integer.valueOf(scope));
		setTargets(targets);
		setRule(rule);
		setUserClass(userClass);
	}

	private String text(String attr) {
		AttributeValue av = getAttribute(attr);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	private void put(String attr, Object value) {
		if (value == null) {
			// only an attribute held goes: a removal of one the entry lacks fails its update
			if (getAttribute(attr) != null)
				removeAttribute(attr);
		}
		else
			setAttribute(new AttributeValue(attr, value));
	}

	public void setName(String name) {
		super.setName(name);
		put(ATTR_NAME, name);
	}

	public String getCaption() { return text(ATTR_CAPTION); }
	public void setCaption(String caption) { put(ATTR_CAPTION, caption); }
	public String getDescription() { return text(ATTR_DESCRIPTION); }
	public void setDescription(String description) { put(ATTR_DESCRIPTION, description); }
	public String getKeywords() { return text(ATTR_KEYWORDS); }
	public void setKeywords(String keywords) { put(ATTR_KEYWORDS, keywords); }
	public String getRule() { return text(ATTR_RULE); }
	public void setRule(String rule) { put(ATTR_RULE, rule); }
	public String getUserClass() { return text(ATTR_USERCLASS); }
	public void setUserClass(String userClass) { put(ATTR_USERCLASS, userClass); }

	public boolean isEnabled() {
		// Reads "true" in any case as true; an absent attribute reads as false.
		return Boolean.valueOf(text(ATTR_ENABLED)).booleanValue();
	}

	public void setEnabled(boolean enabled) {
		// Stored as "TRUE" or "FALSE".
		put(ATTR_ENABLED, enabled ? "TRUE" : "FALSE");
	}

	/** 1 for the services of the policy's container only, 2 also for those of its sub-containers. */
	public int getScope() {
		String scope = text(ATTR_SCOPE);
		// An absent scope reads as 0. A stored scope that is not numeric throws
		// NumberFormatException.
		return scope == null ? 0 : Integer.parseInt(scope.trim());
	}

	public void setScope(Integer scope) {
		put(ATTR_SCOPE, scope == null ? null : scope.toString());
	}

	/** The services the policy is for (ServiceTarget). */
	public Collection getTargets() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_TARGET);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(ServiceTarget.parse(String.valueOf(it.next())));
		return result;
	}

	/**
	 * Stores each target's toString(). An empty collection removes the attribute rather than
	 * storing no values.
	 */
	public void setTargets(Collection targets) {
		Collection values = new ArrayList();
		for (Iterator it = targets.iterator(); it.hasNext();)
			values.add(it.next().toString());
		put(ATTR_TARGET, values.isEmpty() ? null : values);
	}

	/** The container the policy belongs to (erparent). */
	public DistinguishedName getParentDN() {
		// erparent wins when present. Otherwise the parent of the policy's own DN is used, and a
		// policy with no DN yet gives null.
		String parent = text("erparent");
		return parent != null ? new DistinguishedName(parent)
				: getDistinguishedName() == null ? null : getDistinguishedName().getParent();
	}
}
