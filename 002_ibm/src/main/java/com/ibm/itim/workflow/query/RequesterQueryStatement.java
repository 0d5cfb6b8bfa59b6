/*
 * Builds the conditions for the processes one participant requested. The base class's getStatement
 * calls getWhereClause, and each compared value goes in through param as a bound "?". Call
 * setTenantDN and setActiveOnly before the statement is built or prepared, because the clause
 * reads them at that moment.
 */
package com.ibm.itim.workflow.query;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.ProcessParticipant;

/**
 * The processes a participant requested: in a tenant where one is set, only those that have not
 * closed where asked.
 */
public class RequesterQueryStatement extends WorkflowQueryStatement {
	private final ProcessParticipant requester;
	private DistinguishedName tenantDN;
	private boolean activeOnly;

	public RequesterQueryStatement(ProcessParticipant requester) {
		this.requester = requester;
	}

	public void setTenantDN(DistinguishedName tenantDN) {
		this.tenantDN = tenantDN;
	}

	public void setActiveOnly(boolean activeOnly) {
		this.activeOnly = activeOnly;
	}

	protected String getWhereClause() {
		DistinguishedName dn = requester.getDistinguishedName();
		// The participant is matched by its DN string when it has one, else by its id, so the two
		// forms never mix in one query.
		StringBuffer where = new StringBuffer("REQUESTER = ")
				.append(param(dn != null ? dn.getAsString() : requester.getId()));
		if (tenantDN != null)
			where.append(" AND TENANT = ").append(param(tenantDN.getAsString()));
		// ACTIVE_STATES writes its states as literals, so it adds no parameters.
		if (activeOnly)
			where.append(" AND ").append(ACTIVE_STATES);
		return where.toString();
	}
}
