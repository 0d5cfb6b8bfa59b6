package com.ibm.itim.role;

import com.ibm.itim.exception.ITIMException;

/**
 * A role membership could not be evaluated or changed.
 */
public class RoleAuthorityException extends ITIMException {
	private static final long serialVersionUID = 32226542066197L;

	/**
	 * The tokens fill the message, such as the person's or tenant's DN for ROLE_LOOKUP_ERROR.
	 */
	public RoleAuthorityException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
