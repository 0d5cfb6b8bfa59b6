package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.Date;

import javax.security.auth.Subject;

/**
 * Managed object for a person in the directory: reads the person and writes changes to it, on
 * behalf of the logged-in user of the subject.
 */
public class PersonMO implements ManagedObject {
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	private static final String OBJECT_NOT_FOUND = "com.ibm.itim.dataservices.OBJECT_NOT_FOUND";

	private final PlatformContext platform;
	private final Subject subject;
	private final DistinguishedName name;

	public PersonMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	public PlatformContext getPlatform() {
		return platform;
	}

	public Subject getSubject() {
		return subject;
	}

	/** The person as the directory holds it now. */
	public Person getData() throws ApplicationException, AuthorizationException, RemoteException {
		checkLoggedIn();
		try {
			PersonEntity entity = new PersonSearch().lookup(name);
			if (entity == null)
				throw new ApplicationException(OBJECT_NOT_FOUND, name.toString());
			return (Person) entity.getDirectoryObject();
		} catch (ObjectNotFoundException e) {
			throw new ApplicationException(OBJECT_NOT_FOUND, new Object[] { name.toString() }, e);
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * Writes the changes made to the person (read with {@link #getData()}) to the directory, if the
	 * logged-in user may modify the person.
	 * 
	 * @param effectiveDate when the change takes effect; the change is written at once
	 */
	public void update(Person person, Date effectiveDate) throws ApplicationException, AuthorizationException {
		checkLoggedIn();
		if (person.getDistinguishedName() == null)
			person.setDistinguishedName(name);
		else if (!name.equals(person.getDistinguishedName()))
			throw new ApplicationException(OPERATION_NOT_ALLOWED, name.toString());
		try {
			SystemUserEntity user = new SystemUserSearch().lookup(
					new PlatformSigner().verify(AuthenticationObjectExtractor.getAuthenticationObject(subject)));
			if (!new AccessAuthority().isClassOperationAllowed(user, new PersonSearch().lookup(name), "modify"))
				throw new AuthorizationException(OPERATION_NOT_ALLOWED);
			new PersonEntity(person).update();
		} catch (ApplicationException e) {
			throw e;
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** Refuses a subject that no login filled. */
	private void checkLoggedIn() throws AuthorizationException {
		if (PlatformPrincipal.getPrincipal(subject) == null)
			throw new AuthorizationException(OPERATION_NOT_ALLOWED);
	}

	public boolean equals(Object o) {
		return o instanceof PersonMO && name != null && name.equals(((PersonMO) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
