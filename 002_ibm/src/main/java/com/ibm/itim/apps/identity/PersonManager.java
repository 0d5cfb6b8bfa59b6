/*
 * Submits add-person requests by creating a PersonManager session bean for the call and passing it
 * the authentication object from the subject, the person, the container's DN and the effective
 * date. The request id the bean returns is wrapped in a Request bound to this manager's platform
 * and subject. Lookup or creation failures become ApplicationException with the
 * session-bean-creation id. An AppProcessingException from the bean is rewrapped with its own
 * message id and tokens.
 */
package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.organization.PersonManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Adds people to organizational containers, through the PersonManager session bean, as the
 * logged-in user of the subject.
 */
public class PersonManager {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final PlatformContext platform;
	private final Subject subject;

	public PersonManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/** Submits the request that adds the person to the container at the given date. */
	public Request createPerson(OrganizationalContainerMO container, Person person, Date effectiveDate)
			throws ApplicationException, RemoteException {
		// Fully qualified because this class has the same simple name as the bean's remote
		// interface.
		com.ibm.itim.apps.ejb.organization.PersonManager bean;
		try {
			bean = ((PersonManagerHome) EJBFactory.getHome("enroleejb.PersonManagerHome", PersonManagerHome.class)).create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
		try {
			long id = bean.addPerson(AuthenticationObjectExtractor.getAuthenticationObject(subject), person,
					container.getDistinguishedName(), effectiveDate);
			// The returned Request follows the workflow the bean started, under the id it
			// assigned.
			return new Request(platform, subject, id);
		} catch (AppProcessingException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		} finally {
			try {
				// Only RemoveException is swallowed; a RemoteException from remove propagates to
				// the caller.
				bean.remove();
			} catch (RemoveException e) {
				// the container drops the instance itself
			}
		}
	}
}
