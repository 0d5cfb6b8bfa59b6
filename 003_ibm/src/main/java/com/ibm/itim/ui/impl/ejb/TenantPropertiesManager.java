/*
 * Runs each tenant-properties bean operation under one fixed JAAS Subject instead of the calling
 * thread's own identity. Every public method takes the same path: Subject.doAs runs an anonymous
 * PrivilegedExceptionAction, which gets a new bean from the stored home, forwards the arguments
 * unchanged and removes that bean in a finally block. Checked exceptions thrown inside the action
 * come back wrapped in PrivilegedActionException, and each method unwraps them into the types its
 * own throws clause declares. The only shared state is the subject and home given to the
 * constructor; each call works on its own create() result.
 */
package com.ibm.itim.ui.impl.ejb;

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
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Delegates every call to a freshly created bean, run as the given security
 * subject; the bean is removed again after each call.
 */
public class TenantPropertiesManager implements
		com.ibm.itim.apps.ejb.properties.TenantPropertiesManager
{

	/**
	 * Package-private, so only code in com.ibm.itim.ui.impl.ejb can build one; both arguments are
	 * stored as given, with no null check, and are reused by every later call.
	 */
	TenantPropertiesManager(Subject securitySubject, com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome home)
	{
		// The identity every delegated call runs under; it is handed to Subject.doAs and is never
		// taken from the thread that calls this wrapper.
		this.securitySubject = securitySubject;
		// The factory for the short-lived beans; no method replaces it, so it must stay usable for
		// the whole life of this object.
		this.home = home;
	}

	/**
	 * Forwards the tenant DN and directory settings to a new bean and returns nothing. Five
	 * checked types can surface, unwrapped from the PrivilegedActionException below.
	 */
	public void setProperties(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final DirectorySystem dirSystem) throws RemoteException,
			ApplicationException, AppProcessingException,
			AuthorizationException, EnroleAuthorizationException
	{
		try
		{
			// doAs runs the action with securitySubject attached to the access-control context.
			// Checked exceptions from run are wrapped in PrivilegedActionException, while
			// unchecked ones pass through unchanged and never reach the catch below.
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					// Starts as null so the finally block can tell whether create() succeeded; if
					// create() throws, there is no bean to remove.
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						// Creation sits inside the try, so any bean obtained here is released even
						// when the delegated call throws.
						bean = home.create();
						// The anonymous class reads the captured method parameters, and the
						// language requires them to be final for that capture.
						bean.setProperties(signedToken, tenantDN, dirSystem);
					}
					finally
					{
						try
						{
							// A RemoveException from cleanup is dropped, so it cannot replace the
							// delegated call's result or exception. A RemoteException from
							// remove() is not caught here; because it is thrown in finally, it
							// would take the place of any earlier exception.
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					// PrivilegedExceptionAction must return an Object, so void operations hand
					// back null, which the caller ignores.
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			// getException() yields the checked exception that run threw, from either create() or
			// the bean method.
			Exception e = pe.getException();
			// The chain tests the declared types in order and casts to the last type without a
			// test, relying on run throwing only these five types.
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Reads the directory settings back for a tenant DN. The bean's result is returned from run as
	 * an Object and cast to DirectorySystem once doAs returns.
	 */
	public DirectorySystem getProperties(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN) throws RemoteException,
			ApplicationException, AppProcessingException,
			AuthorizationException, EnroleAuthorizationException
	{
		try
		{
			return (DirectorySystem) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						// Returning from inside the try still runs the finally block, so the bean
						// is removed after the value is read but before the value reaches the
						// caller.
						return bean.getProperties(signedToken, tenantDN);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			// Unwraps in the same order as setProperties, because both methods declare the same
			// five checked types.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Takes no tenant DN. Its throws clause lists the types in a different order, the unwrapping
	 * below follows that order, and ApplicationException is the untested last cast.
	 */
	public void setDirectorySystem(
			final AuthenticationObject signedToken,
			final DirectorySystem dirSystem) throws AppProcessingException,
			AuthorizationException, RemoteException,
			EnroleAuthorizationException, ApplicationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setDirectorySystem(signedToken, dirSystem);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The tenant DN here is a String rather than a DistinguishedName. Only four checked types are
	 * declared, so EnroleAuthorizationException is not among those unwrapped.
	 */
	public DirectorySystem getDirectorySystem(
			final AuthenticationObject signedToken,
			final String tenantDN) throws AppProcessingException,
			AuthorizationException, RemoteException, ApplicationException
	{
		try
		{
			return (DirectorySystem) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getDirectorySystem(signedToken, tenantDN);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The raw, untyped Collection of admin challenges is passed to the bean exactly as received.
	 */
	public void setChallenges(
			final AuthenticationObject signedToken,
			final String tenantDN,
			final Collection adminChallenges) throws AppProcessingException,
			AuthorizationException, RemoteException, ApplicationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setChallenges(signedToken, tenantDN, adminChallenges);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Returns whatever Collection the bean produced, cast from the Object that doAs returns.
	 */
	public Collection getChallenges(
			final AuthenticationObject signedToken,
			final String tenantDN) throws AppProcessingException,
			AuthorizationException, RemoteException, ApplicationException
	{
		try
		{
			return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getChallenges(signedToken, tenantDN);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	public boolean isPasswordSynchEnabled(
			final AuthenticationObject signedToken,
			final String tenantDN) throws AppProcessingException,
			AuthorizationException, RemoteException, ApplicationException
	{
		try
		{
			// doAs returns Object, so the boolean is boxed inside run and unboxed here with
			// booleanValue(). The cast cannot meet null, because run either returns a new Boolean
			// or throws.
			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean(bean.isPasswordSynchEnabled(signedToken, tenantDN));
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			})).booleanValue();
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * This overload identifies the caller by user id, password and tenant id instead of a signed
	 * token. Those values go to the bean unchanged, while the call still runs as securitySubject.
	 * Three checked types are declared, and AppProcessingException is the untested last cast.
	 */
	public boolean isPasswordSynchEnabled(
			final String userId,
			final String password,
			final String tenantId) throws RemoteException,
			ApplicationException, AppProcessingException
	{
		try
		{
			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean(bean.isPasswordSynchEnabled(userId, password, tenantId));
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			})).booleanValue();
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AppProcessingException) e;
		}
	}

	/**
	 * Stores a POConfiguration through a new bean. Only RemoteException, AppProcessingException
	 * and AuthorizationException are unwrapped, with AuthorizationException cast last.
	 */
	public void setPOConfiguration(
			final AuthenticationObject signedToken,
			final POConfiguration poConfig) throws RemoteException,
			AppProcessingException, AuthorizationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setPOConfiguration(signedToken, poConfig);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Takes only the signed token. As in the other getters, the value is read before cleanup
	 * removes the bean.
	 */
	public POConfiguration getPOConfiguration(final AuthenticationObject signedToken) throws RemoteException,
			AppProcessingException, AuthorizationException
	{
		try
		{
			return (POConfiguration) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getPOConfiguration(signedToken);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Saves a notification template, using the same three-type exception mapping as
	 * setPOConfiguration.
	 */
	public void setPONotificationTemplate(
			final AuthenticationObject signedToken,
			final NotificationTemplate poTemplate) throws RemoteException,
			AppProcessingException, AuthorizationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setPONotificationTemplate(signedToken, poTemplate);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Takes only the token; the bean's result is cast to NotificationTemplate after doAs returns.
	 */
	public NotificationTemplate getPONotificationTemplate(final AuthenticationObject signedToken) throws RemoteException,
			AppProcessingException, AuthorizationException
	{
		try
		{
			return (NotificationTemplate) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getPONotificationTemplate(signedToken);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Hands a template and an email address to the bean's test operation. Nothing is returned, and
	 * the same three checked types are unwrapped.
	 */
	public void testPONotificationTemplate(
			final AuthenticationObject signedToken,
			final NotificationTemplate template,
			final String emailAddress) throws RemoteException,
			AppProcessingException, AuthorizationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.testPONotificationTemplate(signedToken, template, emailAddress);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Stores a WorkflowConfiguration. This method and the three that follow it map RemoteException
	 * and AuthorizationException and cast anything else to ApplicationException.
	 */
	public void setReminderWFConfig(
			final AuthenticationObject signedToken,
			final WorkflowConfiguration ReminderWFConfig) throws RemoteException,
			AuthorizationException, ApplicationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setReminderWFConfig(signedToken, ReminderWFConfig);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Returns the WorkflowConfiguration from a new bean, using the same three-type mapping as
	 * setReminderWFConfig.
	 */
	public WorkflowConfiguration getReminderWFConfig(final AuthenticationObject signedToken) throws RemoteException,
			AuthorizationException, ApplicationException
	{
		try
		{
			return (WorkflowConfiguration) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getReminderWFConfig(signedToken);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The template is passed to the bean as received; nothing is checked or changed on this side.
	 */
	public void setWFNotification(
			final AuthenticationObject signedToken,
			final NotificationTemplate reminderTemplate) throws RemoteException,
			AuthorizationException, ApplicationException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						bean.setWFNotification(signedToken, reminderTemplate);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The String templateName goes to the bean unchanged, with no null or empty check here, and
	 * the bean's result is cast to NotificationTemplate.
	 */
	public NotificationTemplate getWFNotification(
			final AuthenticationObject signedToken,
			final String templateName) throws RemoteException,
			AuthorizationException, ApplicationException
	{
		try
		{
			return (NotificationTemplate) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getWFNotification(signedToken, templateName);
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The EJBObject methods are also delegated to a temporary bean, so this returns the home that
	 * the new bean reports rather than the home field itself.
	 */
	public EJBHome getEJBHome() throws RemoteException
	{
		try
		{
			return (EJBHome) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getEJBHome();
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			// getEJBHome declares only RemoteException, so the unwrapped exception is cast to that
			// type without a test.
			throw (RemoteException) e;
		}
	}

	/**
	 * Returns the primary key that the temporary bean reports, uncast, since the interface method
	 * already returns Object.
	 */
	public Object getPrimaryKey() throws RemoteException
	{
		try
		{
			return Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getPrimaryKey();
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Runs as securitySubject like every other call. Both RemoteException and RemoveException can
	 * be rethrown here.
	 */
	public void remove() throws RemoteException, RemoveException
	{
		try
		{
			Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						// A fresh bean is created only to be removed here; if that fails, the
						// finally block calls remove on it a second time, and any RemoveException
						// from that second call is dropped.
						bean = home.create();
						bean.remove();
						// Clearing the reference after a successful remove keeps the finally block
						// from removing the same bean a second time.
						bean = null;
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
					return null;
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			// Unlike the other methods, this one can see a RemoveException here. One thrown by the
			// first remove() inside the try is not caught there, so run throws it, doAs wraps it,
			// and it is rethrown here.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (RemoveException) e;
		}
	}

	/**
	 * Returns the Handle of the temporary bean; the cast to Handle happens after doAs returns.
	 */
	public Handle getHandle() throws RemoteException
	{
		try
		{
			return (Handle) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return bean.getHandle();
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			});
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Compares the given EJBObject with the newly created bean, not with this wrapper. The boolean
	 * is boxed in run and unboxed below.
	 */
	public boolean isIdentical(final EJBObject other) throws RemoteException
	{
		try
		{
			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean(bean.isIdentical(other));
					}
					finally
					{
						try
						{
							if (null != bean)
								bean.remove();
						}
						catch (RemoveException e)
						{
						}
					}
				}
			})).booleanValue();
		}
		catch (PrivilegedActionException pe)
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Set once in the constructor and read by every delegated call; this class never reassigns it.
	 */
	private Subject securitySubject;

	/**
	 * The source of the per-call beans; like securitySubject, it is fixed after construction.
	 */
	private com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome home;

}
