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

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public HostSelectionPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, attributes);
	}

	public HostSelectionPolicy(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		// The policy's name is read from erpolicyitemname.
		setNameAttribute("erpolicyitemname");
	}
}
