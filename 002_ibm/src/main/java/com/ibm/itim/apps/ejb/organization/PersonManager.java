/*
 * Declares the remote calls of the person manager, which PersonManagerBean carries out with the
 * same signatures. Calls that change people submit a workflow request and return its long handle,
 * while the Individually variants do the same work in the bean and return nothing. Read calls
 * return directory objects, names or DN maps, and check calls return either a yes or no or the
 * subset of the given DNs that passes. Every call except selfRegisterPerson names the caller by an
 * AuthenticationObject. Domain failures reach the client as ApplicationException or
 * AppProcessingException subtypes.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.NoAccountToRestoreException;
import com.ibm.itim.apps.exception.OrgManagementAuthorizationException;
import com.ibm.itim.apps.exception.RoleChangeNotAllowed;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PersonManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface PersonManager extends EJBObject {

	/**
	 * The bean checks the caller's search right on the stored person before it returns the
	 * person's directory object.
	 */
	Person getPerson(AuthenticationObject authObj, DistinguishedName personDName)
			throws AppProcessingException, ApplicationException, RemoteException;

	/**
	 * Adds the person under the business unit. The returned long is the handle of the submitted
	 * add request, not a count of people.
	 */
	long addPerson(AuthenticationObject authObj, Person person, DistinguishedName buDName, Date effectiveDate)
			throws RemoteException, AppProcessingException, RoleChangeNotAllowed, SchemaViolationException, ApplicationException;

	/**
	 * Needs no signed-in caller: the tenant ID and the person's profile name select the profile,
	 * and the person is placed in the tenant's root organization.
	 */
	long selfRegisterPerson(Person person, String tenantID, Date effectiveDate)
			throws RemoteException, AppProcessingException, SchemaViolationException;

	/**
	 * With several people, the returned handle is that of the last request submitted, and 0 if the
	 * collection is empty. changeAccount is handed on to each request.
	 */
	long deletePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, OrgManagementAuthorizationException, ApplicationException;

	/**
	 * Runs the same checks and submissions as deletePeople but drops the handle.
	 */
	void deletePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, OrgManagementAuthorizationException, ApplicationException;

	long modifyPerson(AuthenticationObject authObj, Person person, Date effectiveDate)
			throws RemoteException, AppProcessingException, RoleChangeNotAllowed, SchemaViolationException, ApplicationException;

	long suspendPeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException;

	void suspendPeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * Lists the person's suspended accounts. When there are none, NoAccountToRestoreException is
	 * thrown instead of returning an empty result.
	 */
	PwdReqInfo validateResorePersonWithAccount(AuthenticationObject authObj, DistinguishedName personDN)
			throws NoAccountToRestoreException, PasswordRuleException, ApplicationException, RemoteException;

	long restorePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException;

	void restorePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * pwd is handed on with changeAccount to each restore request; the four-argument form passes
	 * null.
	 */
	long restorePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount, String pwd)
			throws RemoteException, AppProcessingException, ApplicationException;

	void restorePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount, String pwd)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * Wraps the single DN in a collection and goes through the collection form.
	 */
	long transferPeople(AuthenticationObject authObj, DistinguishedName newBUDN, DistinguishedName personDN, Date effectiveDate)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * Every given person must pass checkTransferToAllowed for add in the new unit before any
	 * transfer is submitted.
	 */
	long transferPeople(AuthenticationObject authObj, DistinguishedName newBUDName, Collection personDNs, Date effectiveDate)
			throws RemoteException, AppProcessingException, ApplicationException;

	Collection getTypesOfPeopleForAdd(AuthenticationObject authObj, DistinguishedName tenantDN, DistinguishedName containerDN)
			throws RemoteException, ApplicationException;

	/**
	 * Returns the DNs, as given, on which the caller may not do the action; an empty result means
	 * all pass.
	 */
	Collection checkAuthorization(AuthenticationObject authObj, Collection selectedDNs, String action)
			throws AppProcessingException, ApplicationException, RemoteException;

	boolean isAddOperationAllowed(AuthenticationObject authObj, String profileName, DistinguishedName containerDN)
			throws RemoteException, ApplicationException;

	Map getPersonNames(AuthenticationObject signedToken, Collection personDns)
			throws RemoteException, ApplicationException;

	Map getBusinessUnit(AuthenticationObject signedToken, Collection personDNs)
			throws RemoteException, ApplicationException;

	Boolean isSuspendRestoreWithAccount(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	boolean isDomainAdmin(AuthenticationObject signedToken, DistinguishedName personDName, DistinguishedName adDomainDName)
			throws RemoteException, ApplicationException;

	/**
	 * Returns the given DNs whose profile class the caller may apply the operation to in the
	 * container.
	 */
	Collection checkTransferToAllowed(AuthenticationObject signedToken, DistinguishedName parentDN, Collection personDNs, String operation)
			throws RemoteException, AppProcessingException, ApplicationException;

	Collection getPeopleByName(AuthenticationObject authObj, DistinguishedName containerDN, String profileName, String name, boolean subTree)
			throws RemoteException, AppProcessingException;

	boolean isAttributeOperationAllowed(AuthenticationObject signedToken, DistinguishedName personDN, String attributeName, String operation)
			throws RemoteException, ApplicationException;

	boolean isTransferAllowedToRootOrgOnly(AuthenticationObject authObj, Collection personDNs)
			throws RemoteException, AppProcessingException;

	/**
	 * Runs the same check as checkTransferToAllowed, with the tenant's root organization as the
	 * container.
	 */
	Collection checkTransferToRootOrgAllowed(AuthenticationObject authObj, DistinguishedName userDN, DistinguishedName tenantDN, Collection personDNs, String operation)
			throws RemoteException, AppProcessingException;

	long transferPeopletoRootOrg(AuthenticationObject authObj, Collection personDNs, Date effectiveDate)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * The organization DN comes from the directory layout applied to the DN string; the person
	 * entry is not looked up.
	 */
	DistinguishedName getPersonOrganizationDN(AuthenticationObject authObj, String personDN)
			throws AppProcessingException, RemoteException;
}
