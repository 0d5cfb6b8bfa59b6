package com.ibm.itim.apps.jaas.spi;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.io.Serializable;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * The principal a login puts into the subject: the logged-in user, named by the DN of the user's
 * system user entry, with the signed authentication object the server issued at login.
 */
public class PlatformPrincipal implements Principal, Serializable {
	private static final long serialVersionUID = 1L;

	private final AuthenticationObject authenticationObject;

	public PlatformPrincipal(AuthenticationObject authenticationObject) {
		this.authenticationObject = authenticationObject;
	}

	/** The first platform principal of the subject, or null if it holds none (or is null). */
	public static PlatformPrincipal getPrincipal(Subject subject) {
		if (subject == null)
			return null;
		// The first in the order the set of PlatformPrincipals yields it; with several, which one
		// comes back is not fixed.
		Iterator it = subject.getPrincipals(PlatformPrincipal.class).iterator();
		return it.hasNext() ? (PlatformPrincipal) it.next() : null;
	}

	public AuthenticationObject getAuthenticationObject() {
		return authenticationObject;
	}

	/** The DN of the user's system user entry. */
	public String getName() {
		// Falls back to the user id when the authentication object carries no DN.
		return authenticationObject.getUserDN() == null ? authenticationObject.getUserId()
				: authenticationObject.getUserDN().getAsString();
	}

	public boolean equals(Object o) {
		// Equal by name alone, so principals for the same DN count as equal even with different
		// authentication objects, and the subject's principal set keeps only one of them.
		return o instanceof PlatformPrincipal && getName().equals(((PlatformPrincipal) o).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String toString() {
		return "PlatformPrincipal[" + getName() + "]";
	}
}
