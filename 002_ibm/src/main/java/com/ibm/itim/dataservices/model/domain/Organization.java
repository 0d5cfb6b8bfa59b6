package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** An organization, the top container of a tenant's tree. */
public class Organization extends OrganizationalContainer {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "Organization";

	public Organization(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute("o");
	}
}
