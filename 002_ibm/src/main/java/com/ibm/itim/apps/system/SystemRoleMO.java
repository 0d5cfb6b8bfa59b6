/*
 * Reads go straight to the directory through SystemRoleSearch. Members, updates and removal go
 * through a SystemRoleManager bean that is created for each call and released in a finally block.
 * The package's SystemRoleManager class reuses the static bean() and release() pair when it adds
 * roles, so both classes obtain and dispose of beans the same way.
 */
package com.ibm.itim.apps.system;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.role.SystemRoleManager;
import com.ibm.itim.apps.ejb.role.SystemRoleManagerHome;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed object for a system role (a group of system users with the same authority): read from
 * the directory, changed and removed through the SystemRoleManager session bean, as the
 * logged-in user of the subject.
 */
public class SystemRoleMO implements ManagedObject {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final Subject subject;
	private final DistinguishedName name;

	public SystemRoleMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	public SystemRole getData() throws ApplicationException {
		// The result is discarded. The call still matters, because an ApplicationException from
		// extraction stops the read before the directory lookup, which itself takes no
		// authentication object.
		authObj();
		try {
			return new SystemRoleSearch().lookup(name).getDirectoryObject();
		} catch (ITIMException e) {
			// Directory errors are rewrapped with their own message id and tokens, and the
			// original is kept as the cause.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The system users holding the role. */
	public Collection getMembers() throws ApplicationException, AuthorizationException, RemoteException {
		SystemRoleManager bean = bean();
		try {
			// The bean's collection is returned as it is, without wrapping the members as managed
			// objects.
			return bean.getMembers(authObj(), name);
		} finally {
			release(bean);
		}
	}

	/** Writes the description and category of the given role to this one. */
	public void update(SystemRole role) throws ApplicationException, AuthorizationException, RemoteException {
		SystemRoleManager bean = bean();
		try {
			// A role without a description attribute sends null for it. Other attributes of the
			// given role, its name among them, are ignored, and the role changed is always the one
			// this object names.
			AttributeValue description = role.getAttribute(SystemRole.ATTR_DESCRIPTION);
			bean.modifySystemRole(authObj(), name, description == null ? null : description.getString(), role.getCategory());
		} finally {
			release(bean);
		}
	}

	public void remove() throws ApplicationException, AuthorizationException, RemoteException {
		SystemRoleManager bean = bean();
		try {
			bean.removeSystemRole(authObj(), name);
		} finally {
			release(bean);
		}
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Lookup and creation failures both become an ApplicationException with the same message id; a
	 * RemoteException from create passes through unchanged.
	 */
	static SystemRoleManager bean() throws ApplicationException, RemoteException {
		try {
			return ((SystemRoleManagerHome) EJBFactory.getHome("enroleejb.SystemRoleManagerHome",
					SystemRoleManagerHome.class)).create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Removal failures are swallowed so that release, called from finally blocks, never masks the
	 * outcome of the wrapped call.
	 */
	static void release(SystemRoleManager bean) {
		try {
			bean.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
