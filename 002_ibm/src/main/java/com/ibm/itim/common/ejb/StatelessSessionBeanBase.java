package com.ibm.itim.common.ejb;

/**
 * The base of the server's stateless session beans: the container creates each instance through
 * <code>ejbCreate()</code>, which a bean may override.
 */
public abstract class StatelessSessionBeanBase extends SessionBeanBase {
	private static final long serialVersionUID = 1L;

	public void ejbCreate() {
	}
}
