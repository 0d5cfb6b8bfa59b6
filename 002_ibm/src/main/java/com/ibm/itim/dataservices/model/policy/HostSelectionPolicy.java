package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A host selection policy: the rule (erjavascript) that picks the concrete service of a hosted
 * service's account, for the services it targets (erpolicytarget).
 */
public class HostSelectionPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "HostSelectionPolicy";

	public HostSelectionPolicy(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute("erpolicyitemname");
	}
}
