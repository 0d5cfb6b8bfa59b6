/*
 * Creates roles under a container and finds roles by name. Each result is returned as a RoleMO
 * that shares this manager's platform and subject. Both operations first check that the subject
 * carries a platform principal and then resolve the container's DN through the data services. An
 * ITIMException becomes ApplicationException with the same message id and tokens.
 */
package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleFactory;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Creates organizational roles in containers and finds them by name, on behalf of the logged-in
 * user of the subject.
 */
public class RoleManager {
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	private final PlatformContext platform;
	private final Subject subject;

	public RoleManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	public RoleMO createRole(OrganizationalContainerMO container, Role role, Date effectiveDate)
			throws ApplicationException, AuthorizationException {
		checkLoggedIn();
		try {
			// The container's DN is looked up as an entity, and the factory creates the role under
			// it.
			RoleEntity entity = new RoleFactory().create(
					new OrganizationalContainerSearch().lookup(container.getDistinguishedName()), role);
			// The RoleMO takes the DN of the created entry rather than anything from the passed
			// Role.
			return new RoleMO(platform, subject, entity.getDistinguishedName());
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The roles in and below the container whose name matches (an LDAP filter value, * wildcards). */
	public Collection getRoles(OrganizationalContainerMO container, String name)
			throws ApplicationException, AuthorizationException {
		checkLoggedIn();
		try {
			// The container's subtree is the search base, and the filter is built by
			// concatenation: a name of Admin* gives (<ROLE_ATTR_NAME>=Admin*), which matches every
			// role whose name starts with Admin.
			SearchResults results = new RoleSearch().searchByFilter(new CompoundDN(container.getDistinguishedName()),
					"(" + Role.ROLE_ATTR_NAME + "=" + name + ")", new SearchParameters());
			try {
				Collection roles = new ArrayList();
				for (Iterator it = results.toCollection().iterator(); it.hasNext();)
					roles.add(new RoleMO(platform, subject, ((RoleEntity) it.next()).getDistinguishedName()));
				return roles;
			} finally {
				// Closes the results even if building the list throws.
				results.close();
			}
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	private void checkLoggedIn() throws AuthorizationException {
		// Without a platform principal, nothing is looked up or created.
		if (PlatformPrincipal.getPrincipal(subject) == null)
			throw new AuthorizationException(OPERATION_NOT_ALLOWED);
	}
}
