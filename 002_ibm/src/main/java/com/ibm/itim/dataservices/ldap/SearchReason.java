package com.ibm.itim.dataservices.ldap;

import javax.naming.NamingException;

/**
 * Tells a caller of LdapDao.search why the answer may be incomplete: reason 0 means the search
 * ran to its end, 2 that a size limit cut it short.
 */
public class SearchReason {
	public static final int COMPLETE = 0;
	public static final int SIZE_LIMIT_EXCEEDED = 2;

	/**
	 * A new SearchReason reads as complete until a search sets otherwise; the exception stays null
	 * unless one is set.
	 */
	private int reason = COMPLETE;
	private NamingException exception;

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public NamingException getException() {
		return exception;
	}

	public void setException(NamingException exception) {
		this.exception = exception;
	}
}
