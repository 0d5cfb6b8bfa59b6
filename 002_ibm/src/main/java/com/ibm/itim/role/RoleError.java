package com.ibm.itim.role;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelIntegrityException;

/** A dynamic role whose membership could not be worked out (its filter is broken): which role, and why. */
public class RoleError {
	private final DistinguishedName roleDN;
	private final Exception cause;

	public RoleError(DistinguishedName roleDN, Exception cause) {
		this.roleDN = roleDN;
		this.cause = cause;
	}

	public DistinguishedName getRoleDN() throws ModelIntegrityException, RoleAuthorityException {
		return roleDN;
	}

	/**
	 * The exception the role's filter raised. RoleError itself is not an exception.
	 */
	public Exception getCause() {
		return cause;
	}

	public String toString() {
		// Reads as "<role DN>: <exception>".
		return roleDN + ": " + cause;
	}
}
