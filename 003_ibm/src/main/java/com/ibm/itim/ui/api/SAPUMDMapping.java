/*
 * Holds a system alias together with a username and password, and each of the three can be read
 * and set on its own.
 */
package com.ibm.itim.ui.api;

public interface SAPUMDMapping {
	
	public String getSystemAlias();
	public String getUsername();
	public String getPassword();
	public void setSystemAlias(String systemAlias);
	public void setUsername(String username);
	public void setPassword(String password);
}
