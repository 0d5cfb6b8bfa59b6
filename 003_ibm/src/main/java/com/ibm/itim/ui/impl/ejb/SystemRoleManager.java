package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemRole;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Delegates every call to a freshly created SystemRoleManager bean, running as
 * the given security subject, and removes the bean again afterwards.
 */
public class SystemRoleManager implements com.ibm.itim.apps.ejb.role.SystemRoleManager
{
	/**
	 * Identity every bean call runs under. It is set once by the constructor and used by every
	 * method, so all calls made through one wrapper act as the same subject.
	 */
	private Subject securitySubject;
	/**
	 * Home used to create a new bean for each call. No bean is kept between calls, so this wrapper
	 * holds no conversational state.
	 */
	private com.ibm.itim.apps.ejb.role.SystemRoleManagerHome home;

	/**
	 * Package-private, so only code in this package builds wrappers. Neither argument is checked
	 * here; a null home only fails later, inside the first call.
	 */
	SystemRoleManager( Subject subject, com.ibm.itim.apps.ejb.role.SystemRoleManagerHome home )
	{
		this.securitySubject = subject;
		this.home = home;
	}


	/**
	    * Return roles associated to a system user.
	    *
	    * Parameters:
	    *        AuthenticationObject - authentication object of the caller
	    *        DistinguishedName -    DN of the user
	    * Returns: Collection -         of roles
	    * Throws: ApplicationException - ApplicationException
	    * RemoteException -   RemoteException
	    */
	public Collection getSystemRoleList( final AuthenticationObject signedToken , final DistinguishedName systemUserDN ) throws ApplicationException , RemoteException
	{
		try
		{
			// Subject.doAs runs the action with securitySubject as the current subject, so the
			// bean is created and called under that identity rather than the caller's. Unchecked
			// exceptions from run() pass through doAs unwrapped. Only checked exceptions reach the
			// PrivilegedActionException handler below.
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					// Starts as null so the finally block can tell whether create() failed. If it
					// did, there is no bean to remove.
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						// A new bean is created for every call and removed in the finally block.
						// One call to this wrapper costs one create, one business call and one
						// remove.
						bean = home.create();
						return bean.getSystemRoleList( signedToken , systemUserDN );
					}
					finally
					{
						// A RemoveException from cleanup is dropped, so a failed remove never
						// hides the result or the exception of the business call. Other exceptions
						// from remove(), such as RemoteException, are not caught here and do
						// propagate.
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			// Unwraps the checked exception thrown inside run(). The branches rely on the bean
			// throwing only the checked types declared by this method. Any other checked exception
			// reaches the last cast.
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Add a system role to the parent DN of the system role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        SystemRole - SystemRole object
	    *        DistinguishedName -  the DN of the system role's parent
	    *        Container DN,
	    * Returns: boolean - result of the add operation
	    * Throws: ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public boolean addSystemRole( final AuthenticationObject signedToken , final SystemRole systemRole , final DistinguishedName containerDN ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			// run() must return an Object, so the primitive result is boxed in the action and
			// unboxed with booleanValue() after doAs.
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean( bean.addSystemRole( signedToken , systemRole , containerDN ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			// ApplicationException is tested before AuthorizationException. If
			// AuthorizationException extends ApplicationException, it is rethrown by the first
			// branch with its own type intact, so the order changes nothing the caller sees.
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Remove a system role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName   - the DN of the system role being removed
	    * Returns: Nothing
	    * Throws: ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public void removeSystemRole( final AuthenticationObject signedToken , final DistinguishedName systemRoleDN ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			// The action returns null because removeSystemRole has no result, and the value
			// returned by doAs is ignored.
			Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						bean.removeSystemRole( signedToken , systemRoleDN );
						return null;
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Returns the members of a role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName  systemRoleDN  - a DistinguishedName that is the DN of the system role
	    * Returns: Collection - the members of the role
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Collection getMembers( final AuthenticationObject signedToken , final DistinguishedName systemRoleDN ) throws RemoteException , ApplicationException
	{
		try
		{
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getMembers( signedToken , systemRoleDN );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			// This handler tests RemoteException first, unlike its siblings. A checked exception
			// of any other type is rethrown as ApplicationException.
			Exception e = pe.getException();
			if ( e instanceof RemoteException )
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	    * Return a list of members of a system role, using the search
	    * settings held by the given search handle.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        Handle   - handle to the search settings
	    *        DistinguishedName    - DN of system role
	    * Returns: Collection  - the members of the role
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Collection getMembers( final AuthenticationObject signedToken , final Handle searchAuthHandle , final DistinguishedName systemRoleDN ) throws ApplicationException , RemoteException
	{
		try
		{
			// The handle is passed through unchanged. It is used by the bean, which runs under
			// securitySubject, not by this wrapper.
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getMembers( signedToken , searchAuthHandle , systemRoleDN );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Add system users to a system role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName []      - DN to user entry.
	    *        DistinguishedName         - DN of system role entry.
	    * Returns: boolean                 - result of the add operation
	    * Throws: ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public boolean addUserToSystemRole( final AuthenticationObject signedToken , final DistinguishedName[] userDNs , final DistinguishedName systemRoleDN ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			// The array is passed to the bean as it is. This wrapper neither copies nor checks it,
			// so null or empty arrays are handled however the bean handles them.
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean( bean.addUserToSystemRole( signedToken , userDNs , systemRoleDN ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Remove a list of user entries from a system role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName []      - DN to user entry.
	    * DistinguishedName         - DN of system role entry.
	    * Returns: Nothing
	    * Throws: ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public void removeUserFromSystemRole( final AuthenticationObject signedToken , final DistinguishedName[] userDNs , final DistinguishedName systemRoleDN ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						bean.removeUserFromSystemRole( signedToken , userDNs , systemRoleDN );
						return null;
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Modify the system role's instance description.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName    - DN of the system role
	    *        String       - description
	    * int         -  category number
	    * Returns: Nothing
	    * Throws: ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public void modifySystemRole( final AuthenticationObject signedToken , final DistinguishedName systemRoleDN , final String systemDesc , final int category ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			// The category is a primitive int, so it cannot be null. Range checks, if there are
			// any, belong to the bean.
			Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						bean.modifySystemRole( signedToken , systemRoleDN , systemDesc , category );
						return null;
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Return the list of system users of a person.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName person - DN of the person to be checked
	    *
	    * Returns: Collection      - of system users
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Collection getSystemUserByPersonDN( final AuthenticationObject signedToken , final DistinguishedName personDN ) throws ApplicationException , RemoteException
	{
		try
		{
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getSystemUserByPersonDN( signedToken , personDN );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Return the list of system users of the given system roles.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        Collection systemRole - DNs of the system roles to be checked
	    *
	    * Returns: Collection      - of system users
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Collection getSystemUserByRoleDN( final AuthenticationObject signedToken , final Collection systemRoleDNs ) throws ApplicationException , RemoteException
	{
		try
		{
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getSystemUserByRoleDN( signedToken , systemRoleDNs );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Get all the system users with the system administrator role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *
	    * Returns: Collection      - of system administrator users
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Collection getAllSystemAdminUsers( final AuthenticationObject signedToken ) throws ApplicationException , RemoteException
	{
		try
		{
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getAllSystemAdminUsers( signedToken );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Check caller's rights to view and/or modify a system role's attributes.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName    - DN of the parent of system role.
	    * DistinguishedName    - DN of the system role.
	    * Returns: Map       - Actions that associated with viewing/modifying the attributes of the system role.
	    * Throws: ApplicationException
	    * RemoteException
	    */
	public Map getAttributeRightsToModify( final AuthenticationObject signedToken , final DistinguishedName parentDN , final DistinguishedName roleDN ) throws ApplicationException , RemoteException
	{
		try
		{
			return (Map) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getAttributeRightsToModify( signedToken , parentDN , roleDN );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Get distinguished name of system administrator role.
	    *
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *
	    * Returns:   DistinguishedName - DN of the system administrator role.
	    * Throws:    ApplicationException
	    * AuthorizationException
	    * RemoteException
	    */
	public DistinguishedName getSystemAdminRoleDN( final AuthenticationObject signedToken ) throws ApplicationException , AuthorizationException , RemoteException
	{
		try
		{
			return (DistinguishedName) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getSystemAdminRoleDN( signedToken );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else if ( e instanceof AuthorizationException )
				throw (AuthorizationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Return whether an operation on a class is allowed for the caller.
	    * Parameters:
	    *        AuthenticationObject signature - The AuthenticationObject of caller
	    *        DistinguishedName parentDN
	    *        String category
	    *        String operation
	    * Returns:   boolean - true, if the operation is allowed.
	    * Throws:    ApplicationException
	    * RemoteException
	    */
	public boolean isClassOperationAllowed( final AuthenticationObject signedToken , final DistinguishedName parentDN , final String category , final String operation ) throws ApplicationException , RemoteException
	{
		try
		{
			// This overload takes a parent DN, a category and an operation string. The
			// three-argument overload below takes a role DN and an operation id instead. Both go
			// through the same bean create and remove cycle.
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean( bean.isClassOperationAllowed( signedToken , parentDN , category , operation ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	 * Same wrapping as the four-argument overload, but checked against a system role DN and an
	 * operation id.
	 */
	public boolean isClassOperationAllowed( final AuthenticationObject signedToken , final DistinguishedName systemRoleDN , final String operationId ) throws ApplicationException , RemoteException
	{
		try
		{
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean( bean.isClassOperationAllowed( signedToken , systemRoleDN , operationId ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	    * Checks whether a caller's operation to change systemuser's roles is allowed or not.
	    *
	    * @param AuthenticationObject authenticated caller identity
	    * @param DistinguishedName the target userDN whose role is going to be changed
	    * @return boolean result of the check
	    * @exception RemoteException;
	    * @exception ApplicationException;
	    */
	public boolean isUserRoleChangeAllowed( final AuthenticationObject signedToken , final DistinguishedName targetUserDN ) throws ApplicationException , RemoteException
	{
		try
		{
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return new Boolean( bean.isUserRoleChangeAllowed( signedToken , targetUserDN ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	 * Returns whatever collection the bean returns, without changing it. The wrapper does not
	 * check the roleCategory argument.
	 */
	public Collection getGroupViews( final AuthenticationObject signedToken , final Collection roleCategory ) throws ApplicationException , RemoteException
	{
		try
		{
			return (Collection) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getGroupViews( signedToken , roleCategory );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	 * Passes the group views to the bean for one update call. No result is returned.
	 */
	public void updateGroupViews( final AuthenticationObject signedToken , final Collection groupViews ) throws ApplicationException , RemoteException
	{
		try
		{
			Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						bean.updateGroupViews( signedToken , groupViews );
						return null;
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			if ( e instanceof ApplicationException )
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}

	/**
	 * Returns the home of a temporary bean, and that bean has already been removed by the time
	 * this method returns.
	 */
	public EJBHome getEJBHome() throws RemoteException
	{
		try
		{
			// Only RemoteException is declared, so every checked exception that reaches the
			// handler is rethrown as a RemoteException.
			return (EJBHome) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getEJBHome();
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}


	/**
	 * The key comes from a temporary bean that has been removed by the time the value is returned.
	 * It does not belong to this wrapper.
	 */
	public Object getPrimaryKey() throws RemoteException
	{
		try
		{
			return Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getPrimaryKey();
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}


	/**
	 * Creates a temporary bean and removes it. If that fails, the finally block calls remove() on
	 * the same bean again, and a RemoveException from that second call is dropped. This wrapper
	 * keeps no bean of its own, so nothing it holds is released.
	 */
	public void remove() throws RemoteException , RemoveException
	{
		try
		{
			Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						bean.remove();
						bean = null;
						return null;
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			// RemoteException is tested first. Any other checked exception is rethrown as
			// RemoveException.
			Exception e = pe.getException();
			if ( e instanceof RemoteException )
				throw (RemoteException) e;
			else
				throw (RemoveException) e;
		}
	}

	/**
	 * The handle refers to a temporary bean that has been removed by the time it is returned, not
	 * to this wrapper.
	 */
	public Handle getHandle() throws RemoteException
	{
		try
		{
			return (Handle) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						return bean.getHandle();
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} );
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}


	/**
	 * The comparison is made by a temporary bean, not by this wrapper. Each call compares against
	 * a different, newly created instance.
	 */
	public boolean isIdentical( final EJBObject ejbObject ) throws RemoteException
	{
		try
		{
			return ( (java.lang.Boolean) Subject.doAs( securitySubject , new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
					try
					{
						bean = home.create();
						// Boxed because run() returns an Object. It is unboxed again after doAs
						// returns.
						return new Boolean( bean.isIdentical( ejbObject ) );
					}
					finally
					{
						try
						{
							if ( bean != null )
								bean.remove();
						}
						catch ( javax.ejb.RemoveException re )
						{}
					}
				}
			} ) ).booleanValue();
		}
		catch ( java.security.PrivilegedActionException pe )
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

}
