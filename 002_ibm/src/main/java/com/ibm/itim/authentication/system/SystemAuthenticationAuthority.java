/*
 * Checks a service's credentials against the directory entry passed in them. The type must be the
 * service provider type, the principal must match the entry's eruid ignoring case, and the key
 * must equal the decrypted erpassword. getInstance returns one shared instance. Failure shows only
 * as an exception, so a normal return means the credentials passed.
 */
package com.ibm.itim.authentication.system;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DirectoryObject;

/**
 * Authenticates systems that call the server. The credentials' type names how: a service
 * (SERVICE_TYPE) proves itself with the user id (eruid) and password (erpassword, kept
 * encrypted) of its service entry, given in the credentials under "service".
 */
public class SystemAuthenticationAuthority {
	public static final String PRINCIPAL = "com.ibm.itim.authentication.principal";
	public static final String KEY = "com.ibm.itim.authentication.key";
	public static final String TYPE = "com.ibm.itim.authentication.type";
	public static final String SERVICE_TYPE = "enrole.authentication.provider.service";
	public static final String SERVICE = "service";

	private static final SystemAuthenticationAuthority INSTANCE = new SystemAuthenticationAuthority();

	private SystemAuthenticationAuthority() {
	}

	public static SystemAuthenticationAuthority getInstance() {
		return INSTANCE;
	}

	public void authenticate(Credentials credentials) throws AuthenticationException, ConfigurationException {
		Object type = credentials.get(TYPE);
		// A null or any other type ends here with a ConfigurationException, not an authentication
		// failure; its message ends with the type, for example "null".
		if (!SERVICE_TYPE.equals(type))
			throw new ConfigurationException("com.ibm.itim.authentication.NO_PROVIDER: " + type, null);
		Object service = credentials.get(SERVICE);
		if (!(service instanceof DirectoryObject))
			throw new AuthenticationException("com.ibm.itim.authentication.SERVICE_NOT_FOUND");
		DirectoryObject entry = (DirectoryObject) service;
		AttributeValue uid = entry.getAttribute("eruid");
		AttributeValue password = entry.getAttribute("erpassword");
		Object principal = credentials.get(PRINCIPAL);
		Object key = credentials.get(KEY);
		// The key may be a char array or any other object; it becomes a string for the exact,
		// case-sensitive comparison below.
		String given = key instanceof char[] ? new String((char[]) key) : key == null ? null : String.valueOf(key);
		// The checks run left to right and stop at the first failure, so decryption runs only
		// after the uid matches; every failure gives the same message with the principal appended.
		if (uid == null || uid.getValue() == null || principal == null
				|| !String.valueOf(uid.getValue()).equalsIgnoreCase(String.valueOf(principal)) || password == null
				|| password.getValue() == null || given == null
				|| !given.equals(String.valueOf(LdapUtil.decryptPasswordAttribute(password.getValue()))))
			throw new AuthenticationException("com.ibm.itim.authentication.INVALID_CREDENTIALS: " + principal);
	}
}
