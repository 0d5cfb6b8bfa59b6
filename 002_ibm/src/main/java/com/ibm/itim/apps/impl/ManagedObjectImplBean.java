/*
 * Serves the managed-object remote calls. Each method refuses a null user DN, maps the caller's
 * managed-object class name to a directory category, and finds the entity by DN through
 * DirectoryObjectEntityFactory. It then either returns the entity's directory object or evaluates
 * a named relationship into a list of DNs. The overload that takes an authentication object first
 * verifies it with PlatformSigner to obtain the user DN.
 */
package com.ibm.itim.apps.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The session bean behind {@link ManagedObjectImpl}: the kind of object a DN names is that of the
 * calling managed object (IdentityPolicyMO: IdentityPolicy, PersonMO: Person, ...).
 */
public class ManagedObjectImplBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Thrown by checkUser when no user DN is supplied.
	 */
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	/**
	 * Reported with the relationship name as its token when the relationship cannot be
	 * instantiated.
	 */
	private static final String UNKNOWN_RELATIONSHIP = "com.ibm.itim.dataservices.model.UNKNOWN_RELATIONSHIP";

	public Object getData(DistinguishedName user, DistinguishedName name, String moClassName) throws ApplicationException {
		checkUser(user);
		return DirectoryObjectEntityFactory.findObject(name, categoryOf(moClassName)).getDirectoryObject();
	}

	public Collection resolveRelationship(DistinguishedName user, DistinguishedName name, String relationship,
			String moClassName) throws ApplicationException {
		checkUser(user);
		DirectoryObjectEntity entity = DirectoryObjectEntityFactory.findObject(name, categoryOf(moClassName));
		try {
			Collection dns = new ArrayList();
			// Only the DNs of the related entities are collected, so just DNs are returned to the
			// caller.
			for (Iterator it = entity.getRelationship(relationship).evaluate().iterator(); it.hasNext();)
				dns.add(((DirectoryObjectEntity) it.next()).getDistinguishedName());
			return dns;
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		} catch (InstantiationException e) {
			// An InstantiationException while building the relationship is reported as an unknown
			// relationship.
			throw new ApplicationException(UNKNOWN_RELATIONSHIP, new Object[] { relationship }, e);
		}
	}

	public Collection resolveRelationship(AuthenticationObject authObj, DistinguishedName name, String relationship,
			String moClassName) throws ApplicationException {
		// The DN returned by verify becomes the user; if it is null, checkUser refuses the call.
		return resolveRelationship(new PlatformSigner().verify(authObj), name, relationship, moClassName);
	}

	private static void checkUser(DistinguishedName user) throws ApplicationException {
		// Only null is refused; any non-null DN passes.
		if (user == null)
			throw new ApplicationException(OPERATION_NOT_ALLOWED);
	}

	/** com.ibm.itim.apps.policy.IdentityPolicyMO: IdentityPolicy. */
	static String categoryOf(String moClassName) {
		String name = moClassName.substring(moClassName.lastIndexOf('.') + 1);
		// For com.ibm.itim.apps.policy.IdentityPolicyMO, the last dot gives IdentityPolicyMO and
		// stripping MO leaves IdentityPolicy. A name without a dot keeps its whole text, since
		// lastIndexOf returns -1 and the substring starts at 0, and a name without the MO suffix
		// is returned unchanged.
		return name.endsWith("MO") ? name.substring(0, name.length() - 2) : name;
	}
}
