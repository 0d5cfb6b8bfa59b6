package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** A container of the organization tree of the BPOrganization profile, named by its ou. */
public class BusinessPartnerOrg extends OrganizationalContainer {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "BPOrganization";
	public static final String BPORG_ATTR_NAME = "ou";
	public static final String BPORG_ATTR_STATUS = "erbporgstatus";

	public BusinessPartnerOrg(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(BPORG_ATTR_NAME);
	}

	/** The organization's status (erbporgstatus): 0 active, 1 inactive. */
	public int getStatus() {
		com.ibm.itim.common.AttributeValue av = getAttribute(BPORG_ATTR_STATUS);
		return av == null || av.isValueEmpty() ? 0 : av.getInt();
	}
}
