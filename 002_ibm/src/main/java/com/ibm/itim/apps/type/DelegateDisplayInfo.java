package com.ibm.itim.apps.type;

import java.io.Serializable;
import java.util.Date;

/**
 * One delegation of a user's authority as the delegation pages show it: the DN of the delegate
 * and the period the delegation runs.
 */
public class DelegateDisplayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The delegate is fixed at construction and only the period can change. The dates are held as
	 * given, not copied, so changes to a passed Date show through.
	 */
	private final String delegateDN;
	private Date startDate;
	private Date endDate;

	public DelegateDisplayInfo(String delegateDN, Date startDate, Date endDate) {
		this.delegateDN = delegateDN;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getDelegateDN() {
		return delegateDN;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
