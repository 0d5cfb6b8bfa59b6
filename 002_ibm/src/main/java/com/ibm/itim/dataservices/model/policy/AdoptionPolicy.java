package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An adoption policy: the rule (a script, erjavascript) that finds the owner of an orphan account
 * on the services it targets (erpolicytarget).
 */
public class AdoptionPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "AdoptionPolicy";
	public static final String ATTR_NAME = "erpolicyitemname";
	public static final String ATTR_TARGET = "erpolicytarget";
	public static final String ATTR_RULE = "erjavascript";
	public static final String ATTR_DESCRIPTION = "description";

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public AdoptionPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, attributes);
	}

	public AdoptionPolicy(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(ATTR_NAME);
	}

	/** A new policy for one target. */
	public AdoptionPolicy(String name, ServiceTarget target, String rule) {
		this(null, new AttributeValues());
		setName(name);
		setTarget(target);
		setRule(rule);
	}

	private String text(String attr) {
		AttributeValue av = getAttribute(attr);
		// Absent and empty attributes both read as null.
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	public void setName(String name) {
		// Sets both the object's name and erpolicyitemname so the two agree.
		super.setName(name);
		setAttribute(new AttributeValue(ATTR_NAME, name));
	}

	public String getRule() { return text(ATTR_RULE); }
	public void setRule(String rule) { setAttribute(new AttributeValue(ATTR_RULE, rule)); }
	public String getDescription() { return text(ATTR_DESCRIPTION); }
	public void setDescription(String description) { setAttribute(new AttributeValue(ATTR_DESCRIPTION, description)); }

	/** The services the policy is for (ServiceTarget). */
	public Collection getTargets() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_TARGET);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(ServiceTarget.parse(String.valueOf(it.next())));
		return result;
	}

	/** Makes the target the policy's only one. */
	public void setTarget(ServiceTarget target) {
		setAttribute(new AttributeValue(ATTR_TARGET, target.toString()));
	}

	/**
	 * Appends to the existing targets; contrast setTarget.
	 */
	public void addTarget(ServiceTarget target) {
		addAttribute(new AttributeValue(ATTR_TARGET, target.toString()));
	}
}
