/*
 * Declares the remote calls of the form manager bean, which FormManagerBean carries out by the
 * same names: storing, removing and reading the form templates of object profiles, and listing
 * categories, custom classes and attributes as XML strings.
 */
package com.ibm.itim.apps.ejb.formdesigner;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBObject;

/**
 * Remote interface of the FormManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface FormManager extends EJBObject {

	/**
	 * The bean parses the XML before storing it, so a malformed template fails with
	 * AppProcessingException; it returns the DN of the updated or newly created template entry.
	 */
	String saveFormTemplate(AuthenticationObject signedToken, String objectProfile, String xmlTemplate)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Does nothing when the profile has no stored template.
	 */
	void removeFormTemplate(AuthenticationObject signedToken, String objectProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Returns null when nothing is stored, unlike fetchFormTemplate, which falls back to the
	 * default form.
	 */
	String getFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AppProcessingException, ApplicationException;

	String fetchFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Ignores any stored template and builds the default form from the class schema.
	 */
	String resetFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Returns the template XML itself, stored or default, to any signed-in user.
	 */
	String getFormTemplateURI(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	String getFormTree(AuthenticationObject signedToken, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	String getCategoryNodes(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, ApplicationException;

	/**
	 * The bean ignores tenantDN and uses the caller's own tenant.
	 */
	String getCustomClassNodes(AuthenticationObject signedToken, String tenantDN, String category)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * tenantDN is ignored here too.
	 */
	String getAttributeSchemaNodes(AuthenticationObject signedToken, String tenantDN, Locale locale, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
}
