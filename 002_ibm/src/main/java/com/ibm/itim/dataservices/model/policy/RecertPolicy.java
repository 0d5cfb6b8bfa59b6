/*
 * Holds a recertification policy's attributes and reads its description and targets from them. The
 * profile defaults to RecertificationPolicy when none is given, and erpolicyitemname is the naming
 * attribute. Each erpolicytarget value is parsed into a ServiceTarget.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A recertification policy: how often and by whom the accounts of the services it targets
 * (erpolicytarget) are certified again (erRecertificationPolicy).
 */
public class RecertPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "RecertificationPolicy";
	public static final String ATTR_NAME = "erpolicyitemname";
	public static final String ATTR_TARGET = "erpolicytarget";
	public static final String ATTR_DESCRIPTION = "description";

	public RecertPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		// A null profile name falls back to PROFILE_NAME.
		super(dn, profileName == null ? PROFILE_NAME : profileName, attributes);
		setNameAttribute(ATTR_NAME);
	}

	public String getDescription() {
		AttributeValue av = getAttribute(ATTR_DESCRIPTION);
		// An absent description and an empty one both give null.
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	/** The services the policy is for (ServiceTarget). */
	public Collection getTargets() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_TARGET);
		// Without a target attribute the result is empty, never null. Each value is turned into
		// text before parsing; a value with no ";" parses as a single-service target.
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(ServiceTarget.parse(String.valueOf(it.next())));
		return result;
	}
}
