package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** A container of the organization tree of the AdminDomain profile, named by its ou. */
public class AdminDomain extends OrganizationalContainer {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "AdminDomain";

	public AdminDomain(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute("ou");
	}
}
