/*
 * Client view of identity policy administration: add, change and delete policies under an
 * organizational context, read one by DN, and ask which attribute operations or whole operations
 * the caller may perform. Contexts are CompoundDN values and single policies are named by
 * DistinguishedName, except getIdentityPolicy, which takes the DN as a String.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the IdentityPolicyManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface IdentityPolicyManager extends EJBObject {

	/**
	 * The bean reads the entry back after inserting it, so the returned policy carries the
	 * server-assigned erglobalid and DN.
	 */
	IdentityPolicy addPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, IdentityPolicy policy)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException;

	void modifyPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName dn, IdentityPolicy newPolicy)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException;

	void deletePolicy(AuthenticationObject signedToken, DistinguishedName dn)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException;

	/**
	 * Rights for a policy not yet created in the context, for use before addPolicy;
	 * getAttributeRightsToModify answers the same question for an existing policy.
	 */
	Map getAttributeRightsToAdd(AuthenticationObject signedToken, CompoundDN logicalContext)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException;

	Map getAttributeRightsToModify(AuthenticationObject signedToken, DistinguishedName policyDN)
			throws AppProcessingException, RemoteException, ApplicationException;

	/**
	 * entityDN may be null, and then the question is asked about adding in logicalContext rather
	 * than about an existing policy.
	 */
	boolean checkAccess(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName entityDN, String operation)
			throws RemoteException, ApplicationException, AppProcessingException, EnroleAuthorizationException;

	/**
	 * The DN arrives as a String and is parsed by the bean before lookup.
	 */
	IdentityPolicy getIdentityPolicy(AuthenticationObject signedToken, String policyDN)
			throws AppProcessingException, RemoteException, ApplicationException;
}
