package com.ibm.itim.dataservices.ldap;

/**
 * Names of the fixed containers of the directory tree.
 */
public interface LdapMapping {
	/** The container, under each tenant, that holds the system's own entries. */
	String ENROLE_ROOT = "ou=itim";
}
