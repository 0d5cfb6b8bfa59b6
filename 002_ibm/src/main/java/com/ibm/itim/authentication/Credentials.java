package com.ibm.itim.authentication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a caller authenticates with, by name: the principal, the key (password), the type of
 * authentication (<code>com.ibm.itim.authentication.principal</code>, <code>.key</code>,
 * <code>.type</code>), and objects the authentication provider needs (e.g. the service a service
 * user logs in to).
 */
public class Credentials implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map values = new HashMap();

	public void setCredential(String name, String value) {
		values.put(name, value);
	}

	public void setCredential(String name, char[] value) {
		values.put(name, value == null ? null : (char[]) value.clone());
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}

	/** The credential or object of that name, null if none. */
	public Object get(String name) {
		return values.get(name);
	}
}
