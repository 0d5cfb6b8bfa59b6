/*
 * Wraps a remote password policy manager so that every call runs under one fixed JAAS Subject.
 * Each public method packs its arguments into an anonymous PrivilegedExceptionAction and runs it
 * through Subject.doAs with the stored subject. Inside the action it creates a fresh bean from the
 * stored home, makes the one matching call on it and removes the bean in a finally block. No bean
 * outlives a call, so the two fields set at construction are the only state shared across methods.
 * Checked exceptions thrown inside the action come back wrapped in PrivilegedActionException and
 * are unwrapped and rethrown under each method's declared types.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Implements the remote interface itself, so callers can use it wherever the real bean's interface
 * is expected.
 */
public class PasswordPolicyManager
	implements
        com.ibm.itim.apps.ejb.policy.PasswordPolicyManager 
{
    /**
     * Identity passed to Subject.doAs on every call; set once in the constructor and never
     * reassigned.
     */
    private Subject securitySubject;
    /**
     * Underlying home that creates a new bean for each call; the anonymous actions reach it
     * through PasswordPolicyManager.this.
     */
    private com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome home;


    /**
     * Package-private, so instances come from this package, as PasswordPolicyManagerHome.create
     * does; neither argument is checked, so a null home surfaces only when a method first calls
     * create.
     */
    PasswordPolicyManager( Subject securitySubject, com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome home )
    {
    	this.securitySubject = securitySubject;
    	this.home = home;
    }


    /**
     * Adds a policy under the given container through a fresh bean; the bean call runs with
     * securitySubject's identity, while signedToken is passed through unchanged.
     */
    public void addPolicy( final AuthenticationObject signedToken, final CompoundDN compoundDN, final PasswordPolicy policy )
            throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	// Copies captured by the anonymous action below.
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final CompoundDN               finalCompoundDN      = compoundDN;
        	final PasswordPolicy           finalPolicy          = policy;

        	// doAs returns whatever run returns, which here is null and ignored; checked
        	// exceptions from create or addPolicy come back wrapped.
        	Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		// A new bean per call; if create throws, bean stays null and the finally
                		// block skips remove.
                		bean = PasswordPolicyManager.this.home.create();
                		bean.addPolicy( finalSignedToken, finalCompoundDN, finalPolicy );
                        return null;
                    } 
                    finally 
                    {
                        // Removal runs whether the call succeeded or threw; a RemoveException here
                        // is swallowed so it cannot replace the call's own result or exception.
                        try 
                        {
                            if( bean != null )
                            {
                                bean.remove();
                            }
                        } 
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            // getException yields the checked exception thrown inside run, for example an
            // AuthorizationException from the bean's addPolicy.
            Exception e = pe.getException();

            // The specific types are tested before the last branch, which casts every remaining
            // exception to ApplicationException.
            if      (e instanceof AuthorizationException)    throw (AuthorizationException)  e;
            else if (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
            else if (e instanceof RemoteException)           throw (RemoteException)        e;
            else                                             throw (ApplicationException)   e;
        }
    }

 
    /**
     * Asks a fresh bean about add access under the organization and business unit DNs; the call
     * returns nothing, so its outcome reaches the caller only through whether an exception is
     * thrown.
     */
    public void checkAddAccess( final AuthenticationObject signedToken, final String orgDN, final String buDN )
            throws AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final String                   finalOrgDN           = orgDN;
        	final String                   finalBuDN            = buDN;

        	Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		bean = PasswordPolicyManager.this.home.create();
                		bean.checkAddAccess( finalSignedToken, finalOrgDN, finalBuDN );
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
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            Exception e = pe.getException();

            // AuthorizationException is not declared by this method, so it has no branch of its
            // own and falls to the final cast.
            if      (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
            else if (e instanceof RemoteException)           throw (RemoteException)        e;
            else                                             throw (ApplicationException)   e;
        }
    }

  
    /**
     * Same create, call and remove sequence as addPolicy, but takes only the token and the policy,
     * with no DN.
     */
    public void modifyPolicy( final AuthenticationObject signedToken, final PasswordPolicy policy )
            throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final PasswordPolicy           finalPolicy          = policy;

        	Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		bean = PasswordPolicyManager.this.home.create();
                		bean.modifyPolicy( finalSignedToken, finalPolicy );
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
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            Exception e = pe.getException();

            if      (e instanceof AuthorizationException)    throw (AuthorizationException)  e;
            else if (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
            else if (e instanceof RemoteException)           throw (RemoteException)        e;
            else                                             throw (ApplicationException)   e;
        }
    }

     
    /**
     * Deletes the policy named by policyDN through a fresh bean, with the same exception mapping
     * as addPolicy.
     */
    public void deletePolicy( final AuthenticationObject signedToken, final String policyDN )
            throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final String                   finalPolicyDN        = policyDN;

        	Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		bean = PasswordPolicyManager.this.home.create();
                		bean.deletePolicy( finalSignedToken, finalPolicyDN );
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
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            Exception e = pe.getException();

            if      (e instanceof AuthorizationException)    throw (AuthorizationException)  e;
            else if (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
            else if (e instanceof RemoteException)           throw (RemoteException)        e;
            else                                             throw (ApplicationException)   e;
        }
    }


	/**
	 * Returns the bean's result as the value of doAs, cast back to PasswordPolicy; the bean is
	 * removed before the value reaches the caller.
	 */
	public PasswordPolicy getPasswordPolicy( final AuthenticationObject signedToken, final String policyDN )
	        throws AuthorizationException, AppProcessingException, RemoteException, ApplicationException 
	{
		try 
		{
			final AuthenticationObject     finalSignedToken     = signedToken;
			final String                   finalPolicyDN        = policyDN;

			return (PasswordPolicy) Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
			{
				public Object run()
					throws
						Exception
				{
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
						// Returning inside try still runs the finally block, so removal happens
						// after getPasswordPolicy has produced its value.
						return bean.getPasswordPolicy( finalSignedToken, finalPolicyDN );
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();

			if      (e instanceof AuthorizationException)    throw (AuthorizationException)  e;
			else if (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
			else if (e instanceof RemoteException)           throw (RemoteException)        e;
			else                                             throw (ApplicationException)   e;
		}
	}

  
    /**
     * Has a fresh bean check a rule set; IterationsExceededException is the one extra declared
     * exception, and the unwrap step tests it first.
     */
    public void checkPasswordRulesWellFormed( final AuthenticationObject signedToken, final PasswordRulesInfo rule )
            throws IterationsExceededException, AuthorizationException, AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final PasswordRulesInfo        finalRule            = rule;

        	Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		bean = PasswordPolicyManager.this.home.create();
                		bean.checkPasswordRulesWellFormed( finalSignedToken, finalRule );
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
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            Exception e = pe.getException();

            if      (e instanceof IterationsExceededException) throw (IterationsExceededException) e;
            else if (e instanceof AuthorizationException)      throw (AuthorizationException)      e;
            else if (e instanceof AppProcessingException)      throw (AppProcessingException)      e;
            else if (e instanceof RemoteException)             throw (RemoteException)             e;
            else                                               throw (ApplicationException)        e;
        }
    }

    
    /**
     * Returns the bean's map of attribute rights for adding a policy under orgDN and buDN, passed
     * back as returned with no copy made in this class.
     */
    public Map getAttributeRightsToAdd( final AuthenticationObject signedToken, final String orgDN, final String buDN ) 
            throws AppProcessingException, RemoteException, ApplicationException 
    {
        try 
        {
        	final AuthenticationObject     finalSignedToken     = signedToken;
        	final String                   finalOrgDN           = orgDN;
        	final String                   finalBuDN            = buDN;

        	return (Map) Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
            {
                public Object run()
                	throws
                		Exception
                {
                	com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
                    try 
                    {
                		bean = PasswordPolicyManager.this.home.create();
                		return bean.getAttributeRightsToAdd( finalSignedToken, finalOrgDN, finalBuDN );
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
                        catch( RemoveException re ) {}
                    }
                }
            });
        } 
        catch( PrivilegedActionException pe ) 
        {
            Exception e = pe.getException();

            // Same three-way mapping as checkAddAccess, since AuthorizationException is not
            // declared here.
            if      (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
            else if (e instanceof RemoteException)           throw (RemoteException)        e;
            else                                             throw (ApplicationException)   e;
        }
    }


	/**
	 * Like getAttributeRightsToAdd, but keyed by an existing policy's DN instead of an
	 * organization and business unit.
	 */
	public Map getAttributeRightsToModify( final AuthenticationObject signedToken, final String policyDN )
	        throws AppProcessingException, RemoteException, ApplicationException 
	{
		try 
		{
			final AuthenticationObject     finalSignedToken     = signedToken;
			final String                   finalPolicyDN        = policyDN;

			return (Map) Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
			{
				public Object run()
					throws
						Exception
				{
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
						return bean.getAttributeRightsToModify( finalSignedToken, finalPolicyDN );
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();

			if      (e instanceof AppProcessingException)    throw (AppProcessingException)  e;
			else if (e instanceof RemoteException)           throw (RemoteException)        e;
			else                                             throw (ApplicationException)   e;
		}
	}

  	
	/**
	 * The EJBObject methods are answered by a bean created just for this call, not by this
	 * wrapper, and that bean is removed before the result is returned.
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
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			// Only RemoteException is declared, so every unwrapped exception is cast to it.
			throw (RemoteException) e;
		}
	}


	/**
	 * Returns the primary key reported by the per-call bean, passed back as the plain Object that
	 * doAs returns.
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
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	 
	/**
	 * This wrapper holds no bean, so removing it creates one and removes it. If that fails, the
	 * finally block calls remove a second time on the same bean, and a RemoveException from that
	 * second call is swallowed.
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
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
						bean.remove();
						// Clearing bean after a successful remove keeps the finally block from
						// removing it a second time.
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();

			// A RemoveException from the first remove arrives wrapped in PrivilegedActionException
			// and is rethrown here; anything other than RemoteException is cast to
			// RemoveException.
			if (e instanceof RemoteException) throw (RemoteException) e;
			else                              throw (RemoveException) e;
		}
	}


	/**
	 * Returns the handle of the per-call bean, cast from the Object result of doAs.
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
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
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
						catch( RemoveException re ) {}
					}
				}
			});
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}


	/**
	 * Compares ejbObject with the per-call bean, not with this wrapper.
	 */
	public boolean isIdentical( final EJBObject ejbObject )
	        throws RemoteException 
	{
		try 
		{
			final EJBObject finalEjbObject = ejbObject;

			return ((Boolean) Subject.doAs( securitySubject, new PrivilegedExceptionAction() 
			{
				public Object run()
					throws
						Exception
				{
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
					try 
					{
						bean = PasswordPolicyManager.this.home.create();
						// run must return an Object, so the boolean is boxed here and unboxed with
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
						catch( RemoveException re ) {}
					}
				}
			})).booleanValue();
		} 
		catch( PrivilegedActionException pe ) 
		{
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}
}
