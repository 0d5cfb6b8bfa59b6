/*
 * Holds the user that a system user's work is delegated to, along with the start and end of that
 * delegation; the three fields are final and set only by the constructor.
 */
package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;
import java.util.Date;

/** A delegation of a system user's work to another user for a time. */
public class Delegate implements Serializable {
	private static final long serialVersionUID = 1L;

	private final DistinguishedName delegateDN;
	private final Date startDate;
	private final Date endDate;

	public Delegate(DistinguishedName delegateDN, Date startDate, Date endDate) {
		this.delegateDN = delegateDN;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public DistinguishedName getDelegateDN() {
		return delegateDN;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
