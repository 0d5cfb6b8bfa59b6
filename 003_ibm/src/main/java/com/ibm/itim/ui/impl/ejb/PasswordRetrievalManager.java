/*
 * Wraps a remote password retrieval manager so each call runs under one fixed JAAS Subject. Every
 * method builds a PrivilegedExceptionAction and runs it through Subject.doAs. Inside the action it
 * creates a fresh bean from the stored home, forwards the one call, and removes the bean in a
 * finally block that swallows RemoveException. The two fields set in the constructor are the only
 * state shared across calls. Checked exceptions from the bean come back inside
 * PrivilegedActionException and are unwrapped to the declared types.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.PasswordRetrievalInfo;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class PasswordRetrievalManager
	implements 
		com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager
{
	/**
	 * Identity under which every forwarded call runs; set once in the constructor.
	 */
	private Subject securitySubject;
	/**
	 * Source of the per-call beans.
	 */
	private com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome home;


	/**
	 * Package-private; PasswordRetrievalManagerHome.create is the shown caller, and neither
	 * argument is checked for null.
	 */
	PasswordRetrievalManager( Subject securitySubject, com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome home )
	{
		this.securitySubject = securitySubject;
		this.home = home;
	}


	/**
	 * Fetches the retrieval record for a transaction id through a per-call bean; the id is a
	 * primitive long, so no null case arises for it.
	 */
	public PasswordRetrievalInfo getPasswordRetrievalInfo( final long transId )
	        throws AppProcessingException, RemoteException 
	{
		try 
		{
			// Final copy of the id for the anonymous action.
			final long finalTransId = transId;

			return (PasswordRetrievalInfo) Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
			{
				public Object run()
					throws
						Exception
				{
					com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
					try 
					{
						bean = PasswordRetrievalManager.this.home.create();
						return bean.getPasswordRetrievalInfo( finalTransId );
					} 
					finally 
					{
						// Swallowing RemoveException keeps a failed cleanup from replacing the
						// returned info or the call's own exception.
						try 
						{
							if( bean != null )
							{
								bean.remove();
							}
						} 
						catch( RemoveException re ) 
						{
						}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			// Only two checked types are declared, so anything that is not an
			// AppProcessingException is cast to RemoteException.
			if (e instanceof AppProcessingException) throw (AppProcessingException) e;
			else                                     throw (RemoteException) e;
		}
	}


	/**
	 * Marks a transaction complete, passing the owner name and the process and activity ids
	 * unchanged; the bean call returns nothing, so run returns null.
	 */
	public void completeTransaction( final long transId, final String ownerName, final long processId, final long activityId )
	        throws AppProcessingException, RemoteException 
	{
		try 
		{
			final long finalTransId = transId;
			final String finalOwnerName = ownerName;
			final long finalProcessId = processId;
			final long finalActivityId = activityId;

			Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
			{
				public Object run()
					throws
						Exception
				{
					com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
					try 
					{
						bean = PasswordRetrievalManager.this.home.create();
						bean.completeTransaction( finalTransId, finalOwnerName, finalProcessId, finalActivityId );
						return null;
					} 
					finally 
					{
						try 
						{
							if( bean != null )
							{
								bean.remove();
							}
						} 
						catch( RemoveException re ) 
						{
						}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			if (e instanceof AppProcessingException) throw (AppProcessingException) e;
			else                                     throw (RemoteException) e;
		}
	}


	/**
	 * Answered by a bean created for this call, which the finally block removes before the home is
	 * returned.
	 */
	public EJBHome getEJBHome()
            throws RemoteException
	{
        try
        {
             return (EJBHome) Subject.doAs( securitySubject, new PrivilegedExceptionAction()
            {
                public Object run()
                    throws
                        Exception
                {
                    com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
                    try
                    {
                        bean = PasswordRetrievalManager.this.home.create();
                        return bean.getEJBHome();
                    }
                    finally
                    {
                        try
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        }
                        catch( RemoveException re )
                        {
                        }
                    }
                }
            });
        }
        catch( PrivilegedActionException pe )
        {
            Exception e = pe.getException();
            // RemoteException is the only declared type, so the unwrapped exception is cast to it.
            throw( RemoteException ) e;
        }
	}


	/**
	 * Returns the per-call bean's primary key as the plain Object that doAs returns.
	 */
	public Object getPrimaryKey()
            throws RemoteException
	{
        try
        {
            return Subject.doAs( securitySubject, new PrivilegedExceptionAction()
            {
                public Object run()
                    throws
                        Exception
                {
                    com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
                    try
                    {
                        bean = PasswordRetrievalManager.this.home.create();
                        return bean.getPrimaryKey();
                    }
                    finally
                    {
                        try
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        }
                        catch( RemoveException re )
                        {
                        }
                    }
                }
            });
        }
        catch( PrivilegedActionException pe )
        {
            Exception e = pe.getException();
            throw( RemoteException ) e;
        }
	}


	/**
	 * Creates a bean only to remove it. If that fails, the finally block calls remove a second
	 * time on the same bean, and a RemoveException from that call is swallowed.
	 */
	public void remove()
            throws RemoteException, RemoveException
	{
        try
        {
            Subject.doAs( securitySubject, new PrivilegedExceptionAction()
            {
                public Object run()
                    throws
                        Exception
                {
                    com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
                    try
                    {
                        bean = PasswordRetrievalManager.this.home.create();
                        bean.remove();
                        // Nulling bean after a successful remove stops the finally block from
                        // removing it again.
                        bean = null;
                        return null;
                    }
                    finally
                    {
                        try
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        }
                        catch( RemoveException re )
                        {
                        }
                    }
                }
            });
        }
        catch( PrivilegedActionException pe )
        {
            // A RemoveException from the first remove arrives here wrapped and is rethrown as
            // such; any other exception that is not a RemoteException is cast to RemoveException.
            Exception e = pe.getException();
            if( e instanceof RemoteException )
            {
                throw( RemoteException ) e;
            }
            else
            {
                throw( RemoveException ) e;
            }
        }
    }



	/**
	 * Returns the handle of the per-call bean, not of this wrapper.
	 */
	public Handle getHandle()
            throws RemoteException
	{
        try
        {
            return (Handle) Subject.doAs( securitySubject, new PrivilegedExceptionAction()
            {
                public Object run()
                    throws
                        Exception
                {
                    com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
                    try
                    {
                        bean = PasswordRetrievalManager.this.home.create();
                        return bean.getHandle();
                    }
                    finally
                    {
                        try
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        }
                        catch( RemoveException re )
                        {
                        }
                    }
                }
            });
        }
        catch( PrivilegedActionException pe )
        {
            Exception e = pe.getException();
            throw( RemoteException ) e;
        }
	}


	/**
	 * Compares ejbObject with the per-call bean rather than with this wrapper.
	 */
	public boolean isIdentical( final EJBObject ejbObject )
            throws RemoteException
	{
        try
    {
        final EJBObject finalEjbObject = ejbObject;

        return((Boolean) Subject.doAs( securitySubject, new PrivilegedExceptionAction()
            {
                public Object run()
                    throws
                        Exception
                {
                    com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
                    try
                    {
                        bean = PasswordRetrievalManager.this.home.create();

                        // The boolean is boxed because run returns Object, then unboxed with
                        // booleanValue after doAs returns.
                        return new Boolean( bean.isIdentical( finalEjbObject ) );
                    }
                    finally
                    {
                        try
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        }
                        catch( RemoveException re )
                        {
                        }
                    }
                }
            })).booleanValue();
        }
        catch( PrivilegedActionException pe )
        {
            Exception e = pe.getException();
            throw( RemoteException ) e;
        }
    }


}
