/*
 * Role creation borrows a bean through SystemRoleMO's static bean() and release(). Role lookup
 * searches the directory directly and wraps each hit as a SystemRoleMO that shares this manager's
 * platform and subject.
 */
package com.ibm.itim.apps.system;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Creates system roles in containers and finds them by name, as the logged-in user of the
 * subject.
 */
public class SystemRoleManager {
	private final PlatformContext platform;
	private final Subject subject;

	public SystemRoleManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	public void createRole(OrganizationalContainerMO container, SystemRole role)
			throws ApplicationException, AuthorizationException, RemoteException {
		com.ibm.itim.apps.ejb.role.SystemRoleManager bean = SystemRoleMO.bean();
		try {
			// Nothing is returned, so a caller who needs the new role finds it afterwards with
			// getRoles.
			bean.addSystemRole(AuthenticationObjectExtractor.getAuthenticationObject(subject), role,
					container.getDistinguishedName());
		} finally {
			SystemRoleMO.release(bean);
		}
	}

	/** The system roles in and below the container whose name matches (an LDAP filter value, * wildcards). */
	public Collection getRoles(OrganizationalContainerMO container, String name) throws ApplicationException {
		// The result is ignored; the call only lets an extraction failure stop the search before
		// it reaches the directory.
		AuthenticationObjectExtractor.getAuthenticationObject(subject);
		try {
			// The name goes into the filter as given, so the name adm* yields the filter (name
			// attribute=adm*) and matches every role whose name starts with adm. Default search
			// parameters are used.
			SearchResults results = new SystemRoleSearch().searchByFilter(new CompoundDN(container.getDistinguishedName()),
					"(" + SystemRole.ATTR_NAME + "=" + name + ")", new SearchParameters());
			try {
				Collection roles = new ArrayList();
				for (Iterator it = results.toCollection().iterator(); it.hasNext();)
					roles.add(new SystemRoleMO(platform, subject, ((SystemRoleEntity) it.next()).getDistinguishedName()));
				return roles;
			} finally {
				// This is closed in finally so the directory results are let go even if a cast or
				// a wrap fails part way.
				results.close();
			}
		} catch (ITIMException e) {
			// Directory failures are rewrapped with their own message id and tokens, and the
			// original is kept as the cause.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
