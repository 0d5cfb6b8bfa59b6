package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * The workflow configuration entry of a tenant; the notification templates of the workflows
 * are kept below it.
 */
public class WorkflowConfiguration extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The entry carries no profile name.
	 */
	public WorkflowConfiguration(DistinguishedName dn, AttributeValues attributes) {
		super(dn, null, attributes);
	}
}
