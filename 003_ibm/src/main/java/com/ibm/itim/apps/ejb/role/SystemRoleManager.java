/*
 * Remote view of SystemRoleManagerBean. Each call first passes its token to signedUser for the
 * calling system user, then reads or changes system roles and their members in the directory. Any
 * failure is rethrown as ApplicationException.
 */
package com.ibm.itim.apps.ejb.role;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemRole;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * Remote interface of the SystemRoleManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface SystemRoleManager extends EJBObject {

	/**
	 * Looks up the system user and returns the directory object of each role it holds.
	 */
	Collection getSystemRoleList(AuthenticationObject signedToken, DistinguishedName systemUserDN)
			throws ApplicationException, RemoteException;

	/**
	 * Needs "add" rights on the container. If a role of that name already exists there it returns
	 * false and writes nothing; otherwise it inserts the role with erparent set to the container
	 * and sets the new DN on systemRole.
	 */
	boolean addSystemRole(AuthenticationObject signedToken, SystemRole systemRole, DistinguishedName containerDN)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * Needs "remove" rights, and strips the role from every member's erroles before deleting the
	 * entry.
	 */
	void removeSystemRole(AuthenticationObject signedToken, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException;

	Collection getMembers(AuthenticationObject signedToken, DistinguishedName systemRoleDN)
			throws RemoteException, ApplicationException;

	/**
	 * Hands the members to the SearchAuthority behind the handle and returns its getAll result.
	 */
	Collection getMembers(AuthenticationObject signedToken, Handle searchAuthHandle, DistinguishedName systemRoleDN)
			throws ApplicationException, RemoteException;

	/**
	 * Returns true when at least one user's erroles changed. Users who already hold the role are
	 * skipped, and each user needs write rights on erroles.
	 */
	boolean addUserToSystemRole(AuthenticationObject signedToken, DistinguishedName[] userDNs, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * Users who don't hold the role are left unchanged.
	 */
	void removeUserFromSystemRole(AuthenticationObject signedToken, DistinguishedName[] userDNs, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * Needs "modify" rights.
	 */
	void modifySystemRole(AuthenticationObject signedToken, DistinguishedName systemRoleDN, String systemDesc, int category)
			throws ApplicationException, AuthorizationException, RemoteException;

	Collection getSystemUserByPersonDN(AuthenticationObject signedToken, DistinguishedName personDN)
			throws ApplicationException, RemoteException;

	/**
	 * Accepts DNs or strings, and a user found under several roles comes back once.
	 */
	Collection getSystemUserByRoleDN(AuthenticationObject signedToken, Collection systemRoleDNs)
			throws ApplicationException, RemoteException;

	/**
	 * Fails with NO_ADMIN_ROLE when the tenant has no category 3 role.
	 */
	Collection getAllSystemAdminUsers(AuthenticationObject signedToken)
			throws ApplicationException, RemoteException;

	/**
	 * With a null parentDN, rights come from the role's erparent container, or else from its
	 * organization.
	 */
	Map getAttributeRightsToModify(AuthenticationObject signedToken, DistinguishedName parentDN, DistinguishedName roleDN)
			throws ApplicationException, RemoteException;

	DistinguishedName getSystemAdminRoleDN(AuthenticationObject signedToken)
			throws ApplicationException, AuthorizationException, RemoteException;

	boolean isClassOperationAllowed(AuthenticationObject signedToken, DistinguishedName parentDN, String category, String operation)
			throws ApplicationException, RemoteException;

	boolean isClassOperationAllowed(AuthenticationObject signedToken, DistinguishedName systemRoleDN, String operationId)
			throws ApplicationException, RemoteException;

	boolean isUserRoleChangeAllowed(AuthenticationObject signedToken, DistinguishedName targetUserDN)
			throws ApplicationException, RemoteException;

	Collection getGroupViews(AuthenticationObject signedToken, Collection roleCategory)
			throws ApplicationException, RemoteException;

	/**
	 * Only system administrators pass.
	 */
	void updateGroupViews(AuthenticationObject signedToken, Collection groupViews)
			throws ApplicationException, RemoteException;
}
