/*
 * Makes each identity policy manager call run as one stored JAAS Subject. Every method enters
 * Subject.doAs with that subject, creates a fresh bean from the stored home, passes its own
 * arguments to the same-named method on that bean, and removes the bean in a finally block. No
 * bean is kept between calls, so the only state the methods share is the subject and home set at
 * construction. Checked exceptions come back wrapped in PrivilegedActionException, and each method
 * takes out the cause and rethrows it as one of the types that method declares.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;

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
 * Holds no bean of its own. Every method below repeats the same create, call, remove sequence, so
 * a change to that sequence has to be made in each method.
 */
public class IdentityPolicyManager implements com.ibm.itim.apps.ejb.policy.IdentityPolicyManager
{

    /**
     * Subject passed to every Subject.doAs call, so the remote create, the business call and the
     * remove all run with its credentials.
     */
    private Subject securitySubject;
    /**
     * Home used to make one bean per call. IdentityPolicyManagerHome.create passes the home it
     * delegates to rather than itself, so home.create here reaches the underlying home and does
     * not build another wrapper.
     */
    private com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome home;

    /**
     * Package-private, so code outside this package cannot call it.
     * IdentityPolicyManagerHome.create is the caller shown.
     */
    IdentityPolicyManager(Subject securitySubject, com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome home)
    {
    	this.securitySubject = securitySubject;
    	this.home = home;
    }

    /**
     * Returns whatever the bean's addPolicy returns. The cast back to IdentityPolicy is needed
     * because the action's run method returns Object.
     */
    public IdentityPolicy addPolicy(final AuthenticationObject signedToken, final CompoundDN logicalContext, final IdentityPolicy policy)
    throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException
    {
        try
        {
            // doAs runs the action as securitySubject and returns the action's result. Checked
            // exceptions thrown inside run arrive wrapped in PrivilegedActionException, while
            // unchecked ones propagate unwrapped.
            return (IdentityPolicy)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	// Starts as null so the finally block can tell whether create succeeded. If
                	// create throws, the bean stays null and there is nothing to remove.
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.addPolicy(signedToken,logicalContext,policy);
                    }
                    finally
                    {
                        // Cleanup has its own try, so a RemoveException from remove is dropped and
                        // does not replace the result or the exception of the business call.
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            // Takes out the exception thrown inside run and rethrows it under the declared type it
            // matches. Whatever fails the first three tests is cast to ApplicationException.
            Exception e = pe.getException();
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Same per-call pattern as addPolicy. The method is void, so run returns null and the value
     * doAs returns is discarded.
     */
    public void modifyPolicy(final AuthenticationObject signedToken, final CompoundDN logicalContext, final DistinguishedName dn, final IdentityPolicy newPolicy)
    throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException
    {
        try
        {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        bean.modifyPolicy(signedToken,logicalContext,dn,newPolicy);
                        return null;
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Passes only the token and the policy DN to the bean, with no logical context. As in
     * modifyPolicy, run returns null and the doAs result is ignored.
     */
    public void deletePolicy(final AuthenticationObject signedToken, final DistinguishedName dn) throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException
    {
        try
        {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        bean.deletePolicy(signedToken,dn);
                        return null;
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Returns the bean's raw Map unchanged after casting the doAs result. Its keys and values are
     * whatever the bean supplies.
     */
    public Map getAttributeRightsToAdd(final AuthenticationObject signedToken, final CompoundDN logicalContext) throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException
    {
        try
        {
            return (Map)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
						{
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getAttributeRightsToAdd(signedToken,logicalContext);
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Declares no EnroleAuthorizationException, so its unwrap below has one branch fewer than
     * those of addPolicy, modifyPolicy, deletePolicy and getAttributeRightsToAdd.
     */
    public Map getAttributeRightsToModify(final AuthenticationObject signedToken, final DistinguishedName policyDN) throws AppProcessingException, RemoteException, ApplicationException
    {
        try
        {
            return (Map)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getAttributeRightsToModify(signedToken,policyDN);
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Returns the identity policy stored under policyDN.
     */
    public IdentityPolicy getIdentityPolicy(final AuthenticationObject signedToken, final String policyDN) throws AppProcessingException, RemoteException, ApplicationException
    {
        // Takes policyDN as a String and passes it unchanged, whereas modifyPolicy and
        // deletePolicy take a DistinguishedName.
        try
        {
            return (IdentityPolicy)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getIdentityPolicy(signedToken,policyDN);
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (ApplicationException)e;
        }
    }

    /**
     * Returns the access decision from the temporary bean for this entity, logical context and
     * operation.
     */
    public boolean checkAccess(final AuthenticationObject signedToken, final CompoundDN logicalContext, final DistinguishedName entityDN, final String operation) throws RemoteException, ApplicationException, AppProcessingException, EnroleAuthorizationException
    {
        try
        {
            return ((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        // run must return an Object, so the primitive result is boxed here and
                        // unboxed again by booleanValue after doAs returns.
                        return new Boolean(bean.checkAccess(signedToken,logicalContext,entityDN,operation));
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            // Tests RemoteException first and ends by casting to EnroleAuthorizationException.
            // This is a different order from the policy methods, and each branch still rethrows
            // the cause unchanged.
            Exception e = pe.getException();
            if(e instanceof RemoteException) throw (RemoteException)e;
            else if(e instanceof ApplicationException) throw (ApplicationException)e;
            else if(e instanceof AppProcessingException) throw (AppProcessingException)e;
            else throw (EnroleAuthorizationException)e;
        }

    }


	/**
	 * Gets its answer from the temporary bean created inside run, which the finally block removes
	 * before doAs returns.
	 */
	public EJBHome getEJBHome() throws RemoteException {
        try
        {
            return (EJBHome)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getEJBHome();
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            // Only RemoteException is declared here, so every wrapped cause is cast to it.
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
	}


	/**
	 * Returns the key reported by the bean just created for this call. That bean is removed before
	 * the key reaches the caller.
	 */
	public Object getPrimaryKey() throws RemoteException {
        try
        {
            return Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getPrimaryKey();
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            throw (RemoteException)e;
        }
	}


	/**
	 * Removes a freshly created bean rather than any bean the caller holds; if that fails, the
	 * finally block calls remove again on it, and a RemoveException from that second call is
	 * swallowed.
	 */
	public void remove() throws RemoteException, RemoveException {
        try
        {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        bean.remove();
                        // After a successful remove, clearing the reference stops the finally
                        // block from calling remove a second time.
                        bean = null;
                        return null;
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            // Rethrows the cause as RemoteException when it is one. Otherwise it casts the cause
            // to RemoveException, the other type this method declares.
            if(e instanceof RemoteException) throw (RemoteException)e;
            else throw (RemoveException)e;
        }
	}


	/**
	 * The handle returned belongs to the bean created inside run, which the finally block removes
	 * before doAs returns.
	 */
	public Handle getHandle() throws RemoteException {
        try
        {
            return (Handle)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return bean.getHandle();
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            throw (RemoteException)e;
        }
	}


	/**
	 * Compares ejbObject with the freshly created bean, not with this wrapper. The boolean result
	 * is boxed so that run can return it.
	 */
	public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        try
        {
            return ((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                	com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
                    try
                    {
                        bean = home.create();
                        return new Boolean(bean.isIdentical(ejbObject));
                    }
                    finally
                    {
                        try
                        {
                            if (bean != null)
                            {
                                bean.remove();
                            }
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
            throw (RemoteException)e;
        }
	}

}
