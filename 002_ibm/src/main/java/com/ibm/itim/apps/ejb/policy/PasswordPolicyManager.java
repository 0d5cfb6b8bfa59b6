/*
 * Client view of password policy administration, with policies addressed by String DNs except on
 * add, which takes a CompoundDN. Besides add, modify, delete and read, it offers checks a client
 * can run before a write: whether adding is allowed under an organization or business unit, which
 * attributes may be set, and whether a rule set can be met at all.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PasswordPolicyManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface PasswordPolicyManager extends EJBObject {

	void addPolicy(AuthenticationObject signedToken, CompoundDN compoundDN, PasswordPolicy policy)
			throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException;

	/**
	 * A refusal surfaces as an exception, so a normal return means adding is allowed; a non-empty
	 * buDN is used in place of orgDN.
	 */
	void checkAddAccess(AuthenticationObject signedToken, String orgDN, String buDN)
			throws AppProcessingException, RemoteException, ApplicationException;

	/**
	 * The policy carries its own DN, which names the entry to change.
	 */
	void modifyPolicy(AuthenticationObject signedToken, PasswordPolicy policy)
			throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException;

	void deletePolicy(AuthenticationObject signedToken, String policyDN)
			throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException;

	PasswordPolicy getPasswordPolicy(AuthenticationObject signedToken, String policyDN)
			throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException;

	/**
	 * IterationsExceededException signals that no password satisfying the rules could be
	 * generated.
	 */
	void checkPasswordRulesWellFormed(AuthenticationObject signedToken, PasswordRulesInfo rule)
			throws IterationsExceededException, AuthorizationException, AppProcessingException, RemoteException, ApplicationException;

	Map getAttributeRightsToAdd(AuthenticationObject signedToken, String orgDN, String buDN)
			throws AppProcessingException, RemoteException, ApplicationException;

	/**
	 * Rights on an existing policy, the counterpart of getAttributeRightsToAdd for a policy that
	 * is not yet created.
	 */
	Map getAttributeRightsToModify(AuthenticationObject signedToken, String policyDN)
			throws AppProcessingException, RemoteException, ApplicationException;
}
