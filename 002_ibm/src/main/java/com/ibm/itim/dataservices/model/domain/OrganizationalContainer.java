package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A container of the organization tree: an organization, an organizational unit, a location, an
 * admin domain or a business partner organization.
 */
public class OrganizationalContainer extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public OrganizationalContainer(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName, attributes);
	}

	/** Sets each of the attributes given. */
	public void setAttributes(AttributeValues attributes) {
		// Each given attribute is set in turn. Attributes not given stay as they are, and an empty
		// set changes nothing.
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();)
			setAttribute(it.next());
	}
}
