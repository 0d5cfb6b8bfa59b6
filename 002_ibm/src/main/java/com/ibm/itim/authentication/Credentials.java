package com.ibm.itim.authentication;

import java.util.HashMap;

/**
 * What a caller presents to be authenticated, by name: the principal, the key (password), the
 * type of authentication that checks them, and whatever else that type needs.
 */
public class Credentials extends HashMap {
	private static final long serialVersionUID = -4337005436282599218L;

	public Credentials() {
	}

	/**
	 * Kept under the name as given; a second value for the same name replaces the first.
	 */
	public void setCredential(String name, Object value) {
		put(name, value);
	}
}
