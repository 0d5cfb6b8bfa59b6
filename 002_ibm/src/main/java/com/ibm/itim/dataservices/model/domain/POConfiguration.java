package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * The configuration of the post office (the grouping of notifications) of a tenant; its
 * notification templates are kept below it.
 */
public class POConfiguration extends WorkflowConfiguration {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes the entry just as a workflow configuration does, and the class adds no attributes of
	 * its own.
	 */
	public POConfiguration(DistinguishedName dn, AttributeValues attributes) {
		super(dn, attributes);
	}
}
