/*
 * Client view of tenant-wide settings: directory system properties, administrator challenge
 * questions, the password synchronization flag, the PO configuration and its notification
 * template, and the reminder workflow configuration with its notification templates. Getters and
 * setters come in pairs over the same value types. Most calls name the tenant by a DN, given
 * either as a DistinguishedName or as a String, while the PO and workflow calls take no tenant
 * argument.
 */
package com.ibm.itim.apps.ejb.properties;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.POConfiguration;
import com.ibm.itim.dataservices.model.domain.WorkflowConfiguration;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the TenantPropertiesManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface TenantPropertiesManager extends EJBObject {

	/**
	 * The tenant is named here by DistinguishedName, whereas setDirectorySystem takes only the
	 * DirectorySystem.
	 */
	void setProperties(AuthenticationObject signedToken, DistinguishedName tenantDN, DirectorySystem dirSystem)
			throws RemoteException, ApplicationException, AppProcessingException, AuthorizationException, EnroleAuthorizationException;

	DirectorySystem getProperties(AuthenticationObject signedToken, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException, AppProcessingException, AuthorizationException, EnroleAuthorizationException;

	void setDirectorySystem(AuthenticationObject signedToken, DirectorySystem dirSystem)
			throws AppProcessingException, AuthorizationException, RemoteException, EnroleAuthorizationException, ApplicationException;

	/**
	 * Reads a DirectorySystem with the tenant given as a String DN, unlike getProperties.
	 */
	DirectorySystem getDirectorySystem(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	/**
	 * Challenges are passed as an untyped Collection, and getChallenges returns the same raw type.
	 */
	void setChallenges(AuthenticationObject signedToken, String tenantDN, Collection adminChallenges)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	Collection getChallenges(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	boolean isPasswordSynchEnabled(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	/**
	 * This overload takes no AuthenticationObject: the caller is given by user id and password,
	 * and the tenant by id rather than by DN.
	 */
	boolean isPasswordSynchEnabled(String userId, String password, String tenantId)
			throws RemoteException, ApplicationException, AppProcessingException;

	/**
	 * The PO calls declare AppProcessingException and AuthorizationException but not
	 * ApplicationException.
	 */
	void setPOConfiguration(AuthenticationObject signedToken, POConfiguration poConfig)
			throws RemoteException, AppProcessingException, AuthorizationException;

	POConfiguration getPOConfiguration(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, AuthorizationException;

	void setPONotificationTemplate(AuthenticationObject signedToken, NotificationTemplate poTemplate)
			throws RemoteException, AppProcessingException, AuthorizationException;

	NotificationTemplate getPONotificationTemplate(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, AuthorizationException;

	/**
	 * Takes a target email address besides the template to test.
	 */
	void testPONotificationTemplate(AuthenticationObject signedToken, NotificationTemplate template, String emailAddress)
			throws RemoteException, AppProcessingException, AuthorizationException;

	/**
	 * The workflow calls declare ApplicationException but not AppProcessingException, unlike the
	 * PO calls.
	 */
	void setReminderWFConfig(AuthenticationObject signedToken, WorkflowConfiguration ReminderWFConfig)
			throws RemoteException, AuthorizationException, ApplicationException;

	WorkflowConfiguration getReminderWFConfig(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException;

	void setWFNotification(AuthenticationObject signedToken, NotificationTemplate reminderTemplate)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Templates are picked by name on read, while setWFNotification takes the whole template.
	 */
	NotificationTemplate getWFNotification(AuthenticationObject signedToken, String templateName)
			throws RemoteException, AuthorizationException, ApplicationException;
}
