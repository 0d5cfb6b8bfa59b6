package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * An authorization owner of an organizational container: a system role whose members may
 * administer the container. The owners of an entry are kept in its
 * <code>erauthorizationowner</code> attribute.
 */
public class AuthorizationOwner implements Serializable {
	private static final long serialVersionUID = 1L;

	static final String ATTRIBUTE = "erauthorizationowner";
	static final String NO_OWNER = "com.ibm.itim.dataservices.model.AUTHORIZATION_OWNER_NOT_NAMED";

	private final DistinguishedName owner;

	/** The owner of the given name (the DN of a system role). */
	public AuthorizationOwner(DistinguishedName owner) throws ModelCommunicationException, ModelIntegrityException {
		// The message key NO_OWNER gets the name as text, "null" when it is null.
		if (owner == null || owner.isEmpty())
			throw new ModelIntegrityException(NO_OWNER, new Object[] { String.valueOf(owner) });
		this.owner = owner;
	}

	/** An owner as stored with an entry. */
	AuthorizationOwner(DistinguishedName owner, boolean stored) {
		this.owner = owner;
	}

	public DistinguishedName getOwnerDistinguishedName() throws ModelCommunicationException {
		return owner;
	}

	public boolean equals(Object o) {
		return o instanceof AuthorizationOwner && owner.equals(((AuthorizationOwner) o).owner);
	}

	public int hashCode() {
		return owner.hashCode();
	}

	public String toString() {
		return owner.toString();
	}
}
