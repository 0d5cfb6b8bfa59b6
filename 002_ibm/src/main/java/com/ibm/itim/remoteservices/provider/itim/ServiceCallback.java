/*
 * Holds a tenant ID, name, password and service filter as a JAAS callback, set through the
 * four-argument constructor or the setters.
 */
package com.ibm.itim.remoteservices.provider.itim;

import javax.security.auth.callback.Callback;

/**
 * Simple java bean for capturing callback information.
 * 
 */
public final class ServiceCallback implements Callback
{
	private String tenantID;

	private String name;

	private String serviceFilter;

	private char[] password;

	public ServiceCallback()
	{
	}

	/**
	 * Keeps the caller's password array itself rather than a copy.
	 */
	public ServiceCallback(String tenantID, String name, char[] password, String serviceFilter)
	{
		this.tenantID = tenantID;
		this.name = name;
		this.password = password;
		this.serviceFilter = serviceFilter;
	}

	/**
	 * Zeroes each character of the stored array in place, so any holder of that same array sees it
	 * wiped; a null password is skipped.
	 */
	public final void clearPassword()
	{
		if (password != null) {
			// clear out old password.
			for (int i = 0; i < password.length; i++)
				password[i] = (char) 0;
		}
	}

	public final String getName()
	{
		return name;
	}

	public final char[] getPassword()
	{
		return password;
	}

	public final String getServiceFilter()
	{
		return serviceFilter;
	}

	public final String getTenantID()
	{
		return tenantID;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setPassword(char[] password)
	{
		this.password = password;
	}

	public final void setServiceFilter(String serviceFilter)
	{
		this.serviceFilter = serviceFilter;
	}

	public final void setTenantID(String tenantID)
	{
		this.tenantID = tenantID;
	}
}
