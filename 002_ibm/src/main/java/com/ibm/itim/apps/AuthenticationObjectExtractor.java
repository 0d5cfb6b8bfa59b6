package com.ibm.itim.apps;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Takes the signed authentication object out of a logged-in subject, where the login put it among
 * the subject's credentials.
 */
public class AuthenticationObjectExtractor {
	private static final String NOT_AUTHENTICATED = "com.ibm.itim.apps.AuthenticationObjectExtractor.NOT_AUTHENTICATED";

	public static AuthenticationObject getAuthenticationObject(Subject subject) throws ApplicationException {
		if (subject != null) {
			// Private credentials are searched before public ones; the first object found is
			// returned.
			Iterator it = subject.getPrivateCredentials(AuthenticationObject.class).iterator();
			if (it.hasNext())
				return (AuthenticationObject) it.next();
			it = subject.getPublicCredentials(AuthenticationObject.class).iterator();
			if (it.hasNext())
				return (AuthenticationObject) it.next();
		}
		// A null subject, or one holding no authentication object, counts as not logged in.
		throw new ApplicationException(NOT_AUTHENTICATED);
	}
}
