/*
 * Names, per entry category, the LDAP attributes the web client's lists and searches read. As
 * interface fields the arrays are implicitly public static final, so every class that names or
 * implements the interface shares the same arrays.
 */
package com.ibm.itim.webclient.search;

/** The attributes the web client's lists and searches read of each category of entries. */
public interface SearchConstants {
	String[] PERSON_ATTRIBUTES = { "cn", "sn", "givenname", "uid", "mail", "erpersonstatus", "erparent", "ersupervisor" };
	String[] BPPERSON_ATTRIBUTES = { "cn", "sn", "mail", "erpersonstatus", "erparent", "ersponsor" };
	String[] ACCOUNT_ATTRIBUTES = { "eruid", "erservice", "owner", "eraccountstatus", "eraccountcompliance", "erparent" };
	String[] SERVICE_ATTRIBUTES = { "erservicename", "description", "owner", "erparent", "objectclass" };
	String[] ROLE_ATTRIBUTES = { "errolename", "description", "owner", "erparent" };
	/**
	 * System roles and system users (next line) are the only categories here whose lists leave out
	 * "erparent".
	 */
	String[] SYSTEM_ROLE_ATTRIBUTES = { "errolename", "description" };
	String[] SYSTEM_USER_ATTRIBUTES = { "eruid", "owner", "erroles" };
	String[] ORGANIZATION_ATTRIBUTES = { "o", "description", "erparent" };
	String[] ORGANIZATIONAL_UNIT_ATTRIBUTES = { "ou", "description", "erparent" };
	String[] LOCATION_ATTRIBUTES = { "l", "description", "erparent" };
	String[] BPUNIT_ATTRIBUTES = { "ou", "description", "erparent" };
	String[] ADMIN_DOMAIN_ATTRIBUTES = { "ou", "description", "erparent", "eradministrator" };
	/**
	 * Only the provisioning policy list reads membership and priority; the password and identity
	 * policy lists below hold the same names minus those two.
	 */
	String[] PROVISIONING_POLICY_ATTRIBUTES = { "erpolicyitemname", "description", "erpolicymembership", "erpolicytarget", "erpriority", "erenabled", "erparent" };
	String[] PASSWORD_POLICY_ATTRIBUTES = { "erpolicyitemname", "description", "erpolicytarget", "erenabled", "erparent" };
	String[] IDENTITY_POLICY_ATTRIBUTES = { "erpolicyitemname", "description", "erpolicytarget", "erenabled", "erparent" };
	String[] SERVICE_POLICY_ATTRIBUTES = { "erpolicyitemname", "description", "erpolicytarget", "erparent" };
	String[] CUSTOM_PROCESS_ATTRIBUTES = { "erprocessname", "description", "erobjectprofilename", "erparent" };
}
