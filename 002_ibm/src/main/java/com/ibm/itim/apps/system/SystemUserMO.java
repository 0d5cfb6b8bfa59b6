/*
 * Finds the person who owns the system user. It first checks that the subject carries a platform
 * principal, then looks the user up in the directory and wraps its owner as a PersonMO under the
 * same platform and subject. A missing principal, a missing owner and a directory error each
 * surface as an exception, never as a null result.
 */
package com.ibm.itim.apps.system;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;

import javax.security.auth.Subject;

/**
 * Managed object for a system user (a user's account on the server itself).
 */
public class SystemUserMO implements ManagedObject {
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	private static final String OBJECT_NOT_FOUND = "com.ibm.itim.dataservices.OBJECT_NOT_FOUND";

	private final PlatformContext platform;
	private final Subject subject;
	private final DistinguishedName name;

	public SystemUserMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	/** The person who owns the system user. */
	public PersonMO getOwner() throws ApplicationException, RemoteException {
		// A subject without a platform principal gets an AuthorizationException before any
		// directory access.
		if (PlatformPrincipal.getPrincipal(subject) == null)
			throw new AuthorizationException(OPERATION_NOT_ALLOWED);
		try {
			DirectoryObjectEntity owner = new SystemUserSearch().lookup(name).getOwner();
			// A user with no owner raises OBJECT_NOT_FOUND, with this user's name as the token.
			if (owner == null)
				throw new ApplicationException(OBJECT_NOT_FOUND, name.toString());
			return new PersonMO(platform, subject, owner.getDistinguishedName());
		} catch (ITIMException e) {
			// Directory failures are rewrapped with their own message id and tokens, and the
			// original is kept as the cause.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
