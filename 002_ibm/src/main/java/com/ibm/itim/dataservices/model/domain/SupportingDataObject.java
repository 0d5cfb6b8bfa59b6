package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** An entry of data kept below a service for it (the service model's supporting data). */
public class SupportingDataObject extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The profile name may be any object and is stored as its toString(). A null name stays null.
	 */
	public SupportingDataObject(DistinguishedName dn, Object profileName, AttributeValues attributes) {
		super(dn, profileName == null ? null : profileName.toString(), attributes);
	}
}
