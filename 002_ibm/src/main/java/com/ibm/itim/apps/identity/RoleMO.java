/*
 * Works on the single role named by the DN it holds: reads it, writes a changed Role, removes it,
 * lists the people holding it, and adds or removes members. Every operation except
 * getDistinguishedName first checks that the subject carries a platform principal, either directly
 * or through entity(), and refuses with AuthorizationException otherwise. Membership is stored on
 * the person entries, so addMember and removeMember change and update the person, not the role. An
 * ITIMException from the data services becomes ApplicationException with the same message id and
 * tokens.
 */
package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Managed object for an organizational role: reads, changes and removes it and its members (the
 * people holding it), on behalf of the logged-in user of the subject.
 */
public class RoleMO implements ManagedObject {
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	private final PlatformContext platform;
	private final Subject subject;
	/**
	 * The DN of the role entry; lookups, searches and membership changes all use it.
	 */
	private final DistinguishedName name;

	public RoleMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	public Role getData() throws ApplicationException, AuthorizationException {
		// The entity is found by DN, so the cast relies on that DN naming a role entry.
		return (Role) entity().getDirectoryObject();
	}

	public void update(Role role, Date effectiveDate) throws ApplicationException, AuthorizationException {
		checkLoggedIn();
		try {
			// Writes the Role object as passed; the entry written is the one that object
			// designates.
			new RoleEntity(role).update();
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public void remove(Date effectiveDate) throws ApplicationException, AuthorizationException {
		// Looking the entry up first also runs the login check before anything is removed.
		RoleEntity entity = entity();
		try {
			entity.remove();
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The people holding the role, as person managed objects. */
	public Collection getMembers() throws ApplicationException, AuthorizationException, RemoteException {
		checkLoggedIn();
		try {
			// Searches people by their role membership, using default search parameters.
			SearchResults results = new PersonSearch().searchByRole(name, new SearchParameters());
			try {
				Collection members = new ArrayList();
				// Each hit is a PersonEntity and is wrapped with this object's platform and
				// subject; a role held by two people yields two PersonMO objects.
				for (Iterator it = results.toCollection().iterator(); it.hasNext();)
					members.add(new PersonMO(platform, subject, ((PersonEntity) it.next()).getDistinguishedName()));
				return members;
			} finally {
				// Closes the results even if building the list throws.
				results.close();
			}
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public void addMember(PersonMO person, Date effectiveDate) throws ApplicationException, AuthorizationException, RemoteException {
		checkLoggedIn();
		try {
			PersonEntity entity = new PersonSearch().lookup(person.getDistinguishedName());
			((Person) entity.getDirectoryObject()).addRole(name);
			entity.update();
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public void removeMember(PersonMO person, Date effectiveDate) throws ApplicationException, AuthorizationException, RemoteException {
		checkLoggedIn();
		try {
			PersonEntity entity = new PersonSearch().lookup(person.getDistinguishedName());
			((Person) entity.getDirectoryObject()).removeRole(name);
			entity.update();
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * Shared by getData and remove, so both get the login check and the same error wrapping.
	 */
	private RoleEntity entity() throws ApplicationException, AuthorizationException {
		checkLoggedIn();
		try {
			return new RoleSearch().lookup(name);
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	private void checkLoggedIn() throws AuthorizationException {
		// A subject that no login filled has no platform principal and is refused.
		if (PlatformPrincipal.getPrincipal(subject) == null)
			throw new AuthorizationException(OPERATION_NOT_ALLOWED);
	}
}
