/*
 * Exposes the person-management operations of the organization PersonManager interface so that
 * each one runs under a stored JAAS Subject rather than under the caller's own identity. Every
 * public method follows one pattern: inside Subject.doAs it asks the stored home for a new bean,
 * forwards its arguments unchanged, and removes that bean in a finally block, so no bean outlives
 * a single call. Primitive results are boxed to pass through the Object-typed run() and are
 * unboxed afterwards. Checked exceptions come back wrapped in PrivilegedActionException and are
 * unwrapped and cast to the method's declared exception types. The two fields are set once by the
 * constructor and are only read afterwards, so no call depends on an earlier one.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.PwdReqInfo;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.NoAccountToRestoreException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * This class enables PersonManager services to be invoked using a
 * "run-as" identity: each call creates a bean under the given security
 * subject, delegates to it and removes it again.
 */
public class PersonManager implements com.ibm.itim.apps.ejb.organization.PersonManager {
    
    /**
     * Identity under which every bean is created, used and removed; Subject.doAs associates it
     * with the access-control context only for the duration of each run() call. It is assigned
     * only in the constructor.
     */
    private Subject securitySubject;
    /**
     * Factory for the short-lived beans. Because create() is called inside run(), the creation
     * itself also happens under securitySubject, not just the delegated business call.
     */
    private com.ibm.itim.apps.ejb.organization.PersonManagerHome home;
    
    /**
     * Package-private, so instances come from classes in this package. Neither argument is
     * checked. Subject.doAs accepts a null subject and then runs the action without one. A null
     * home only shows up when run() calls create(), as a NullPointerException that doAs does not
     * wrap because it is unchecked.
     */
    PersonManager(Subject securitySubject, com.ibm.itim.apps.ejb.organization.PersonManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }
    
    /**
     * Returns the EJB home reported by a bean created for this call, not the stored home field
     * itself. The bean is removed before the value is handed back.
     */
    public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
        try {
            // doAs returns whatever run() returns, typed as Object, hence the cast to EJBHome. The
            // anonymous action reads the enclosing home field directly.
            return (javax.ejb.EJBHome) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	// Starts as null so the finally block can tell whether create() succeeded. If
                	// create() throws, there is nothing to remove, and the exception leaves run()
                	// unchanged.
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	// create() sits inside the try, so its failure still passes through the
                    	// finally block, which then finds bean still null and skips remove().
                    	bean = home.create();
                        return bean.getEJBHome();
                    }
                    finally {
                        // Cleanup runs on both normal return and exception. A RemoveException is
                        // swallowed so it cannot replace the value being returned or an exception
                        // already in flight. A RemoteException from remove() is not caught here,
                        // and under Java finally rules it would replace either of them.
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // doAs wraps only checked exceptions thrown from run() in PrivilegedActionException.
            // Runtime exceptions and errors pass through doAs unwrapped and never reach this
            // block.
            Exception e = pe.getException();
                // RemoteException is the only checked exception this method declares, so the
                // unwrapped cause is cast to it without an instanceof test.
                throw (java.rmi.RemoteException)e;
        }
    }
    
    /**
     * Same create, delegate and remove sequence as getEJBHome. The primary key is read from the
     * bean made for this call, and no cast is needed because the method returns Object.
     */
    public java.lang.Object getPrimaryKey() throws java.rmi.RemoteException {
        try {
            return Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getPrimaryKey();
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
                throw (java.rmi.RemoteException)e;
        }
    }
    
    /**
     * Creates a bean under the subject and removes it. If that fails, the finally block calls
     * remove() a second time on the same bean; a RemoveException from that second call is
     * swallowed.
     */
    public void remove() throws java.rmi.RemoteException,
        javax.ejb.RemoveException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	// The bean created here is the one that gets removed. This wrapper keeps
                    	// no bean of its own between calls, so the method only performs a create
                    	// and a remove under the subject.
                    	bean = home.create();
                        bean.remove();
                        // Clearing the reference after a successful remove is what keeps the
                        // finally block from calling remove() on the same bean again.
                        bean = null;
                        // run() must return an Object even though remove() is void. null is
                        // returned, and the result of doAs is never read.
                        return null;
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Two checked types are declared here. RemoteException is tested first. A
            // RemoveException thrown by the remove() inside the try leaves run() wrapped and is
            // recovered by the else branch.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (javax.ejb.RemoveException)e;
            }
        }
    }
    
    /**
     * The handle is taken from the bean created for this call, and that bean is removed in the
     * finally block before the handle reaches the caller.
     */
    public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
        try {
            return (javax.ejb.Handle) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getHandle();
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
                throw (java.rmi.RemoteException)e;
        }
    }
    
    /**
     * The parameter is final so the anonymous action can capture it. The comparison is made
     * against the bean created for this call, not against a bean from any earlier call.
     */
    public boolean isIdentical(final javax.ejb.EJBObject object) throws java.rmi.RemoteException {
        try {
            // run() must return an Object, so the primitive result is boxed and later unboxed with
            // booleanValue(). For example, a bean answer of true is wrapped in a new Boolean,
            // returned by doAs as Object, cast back, and read as true again.
            return ((Boolean) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Boolean(bean.isIdentical(object));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
                throw (java.rmi.RemoteException)e;
        }
    }
    
    /**
     * Fetches a person by distinguished name through a per-call bean. The returned Person reaches
     * the caller after that bean has already been removed.
     */
    public com.ibm.itim.dataservices.model.domain.Person getPerson(final AuthenticationObject authObj, final DistinguishedName personDName) throws com.ibm.itim.apps.exception.AppProcessingException, ApplicationException, java.rmi.RemoteException {
    	try {
            return (com.ibm.itim.dataservices.model.domain.Person)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getPerson(authObj, personDName);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
    	} catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Three checked types are possible. The tests run in order, AppProcessingException
            // first and then ApplicationException, and whatever is left is cast to
            // RemoteException. The first matching test decides the declared type of the rethrown
            // exception.
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
            	throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof ApplicationException)  {
            	throw (ApplicationException)e;
            } else {
                throw (java.rmi.RemoteException)e;
            }    		
    	}
    }
    
	/**
	 * All parameters are final because the anonymous PrivilegedExceptionAction reads them from
	 * inside run(). The long returned by the bean travels through doAs boxed.
	 */
	public long addPerson(
        final AuthenticationObject authObj,
        final Person person,
        final DistinguishedName buDName,
        final Date effectiveDate)
        throws
    	java.rmi.RemoteException,
        com.ibm.itim.apps.exception.AppProcessingException, 
        com.ibm.itim.apps.exception.RoleChangeNotAllowed,
        SchemaViolationException,
        ApplicationException {

        try {
            // Boxing round trip: a bean result of 42 becomes new Long(42) inside run(), doAs
            // returns it as Object, the cast restores the Long, and longValue() yields 42 again.
            // run() always builds a new Long, so a null never reaches the unboxing.
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.addPerson(authObj, person, buDName, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Five declared checked types are tested in turn with instanceof, and each is rethrown
            // with its own static type. ApplicationException takes whatever reaches the final
            // else, so any further checked type thrown by the bean method needs its own branch
            // placed before that else.
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.RoleChangeNotAllowed) {
                throw (com.ibm.itim.apps.exception.RoleChangeNotAllowed)e;
            } else if (e instanceof SchemaViolationException) {
                throw (SchemaViolationException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Unlike most methods here, this one takes no AuthenticationObject. Only the person, the
     * tenant identifier and the effective date are forwarded, and the subject applied by doAs is
     * the only identity this wrapper adds.
     */
    public long selfRegisterPerson(
        final Person person, final String tenantID, final Date effectiveDate)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, SchemaViolationException {

        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.selfRegisterPerson(person, tenantID, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                // SchemaViolationException is the last of the three declared types, so it takes
                // the else branch once RemoteException and AppProcessingException have been ruled
                // out.
                throw (SchemaViolationException)e;
            }
        }

    }
    
    /**
     * Hands the whole collection of person DNs to a single bean call and returns that call's long
     * result, together with the effective date and the changeAccount flag.
     */
    public long deletePeople(
        final AuthenticationObject authObj,
        final Collection personDNs,
        final Date effectiveDate,
        final boolean changeAccount)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.exception.OrgManagementAuthorizationException, ApplicationException {

        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.deletePeople(authObj, personDNs, effectiveDate, changeAccount));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Same order as addPerson, without the role and schema types. RemoteException,
            // AppProcessingException and OrgManagementAuthorizationException are tested, and
            // ApplicationException is the fallback.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.OrgManagementAuthorizationException) {
                throw (com.ibm.itim.apps.exception.OrgManagementAuthorizationException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Void counterpart of deletePeople. It takes the same four arguments, but the bean method
     * returns nothing, so no result is boxed or unboxed.
     */
    public void deletePeopleIndividually(
        final AuthenticationObject authObj,
        final Collection personDNs,
        final Date effectiveDate,
        final boolean changeAccount)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.exception.OrgManagementAuthorizationException, ApplicationException {

        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        bean.deletePeopleIndividually(authObj, personDNs, effectiveDate, changeAccount);
                        // run() is declared to return Object, so a void delegate still needs an
                        // explicit return. The null it returns is discarded because the doAs
                        // result is never read.
                        return null;
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same four-branch test order as deletePeople, so both deletion variants surface
            // failures with identical declared types.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.OrgManagementAuthorizationException) {
                throw (com.ibm.itim.apps.exception.OrgManagementAuthorizationException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Forwards the modified person and effective date, and returns the bean's long result through
     * the same boxing and exception scheme as addPerson.
     */
    public long modifyPerson(
            final AuthenticationObject authObj, final Person person, final Date effectiveDate)
            throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.exception.RoleChangeNotAllowed, SchemaViolationException, ApplicationException {
        
        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.modifyPerson(authObj, person, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
            
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.RoleChangeNotAllowed) {
                throw (com.ibm.itim.apps.exception.RoleChangeNotAllowed)e;
            } else if (e instanceof SchemaViolationException) {
                throw (SchemaViolationException)e;
            } 
            // This line sits after the if chain rather than in an else, but the effect matches the
            // else form used elsewhere. Every earlier branch throws, so this line runs only when
            // none of the instanceof tests matched, and the cause is then rethrown as
            // ApplicationException.
            throw (ApplicationException)e;
        }   
    }
    
    /**
     * Works on a collection of person DNs with a changeAccount flag that is forwarded unchanged.
     * It returns the bean's long result.
     */
    public long suspendPeople(final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate, final boolean changeAccount)
    	throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {

        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.suspendPeople(authObj, personDNs, effectiveDate, changeAccount));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Three declared types: RemoteException and AppProcessingException are tested, and
            // ApplicationException is the fallback.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Void counterpart of suspendPeople, with the same arguments and the same three-way exception
     * mapping.
     */
    public void suspendPeopleIndividually(
        final AuthenticationObject authObj,
        final Collection personDNs,
        final Date effectiveDate,
        final boolean changeAccount
        )
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        bean.suspendPeopleIndividually(authObj, personDNs, effectiveDate, changeAccount);
                        return null;
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

    /**
     * Returns the PwdReqInfo the bean produces for the given person DN, cast back from the Object
     * that doAs returns.
     */
    public PwdReqInfo validateResorePersonWithAccount(final AuthenticationObject authObj, final DistinguishedName personDN) 
        throws NoAccountToRestoreException, PasswordRuleException, ApplicationException, java.rmi.RemoteException {
        try {
            return (PwdReqInfo)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.validateResorePersonWithAccount(authObj, personDN);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // The order here is the reverse of most methods: the three application exception types
            // are tested first, and RemoteException is the fallback taken by the final else.
            if (e instanceof NoAccountToRestoreException) {
                throw (NoAccountToRestoreException)e;
            } else if (e instanceof PasswordRuleException) {
                throw (PasswordRuleException)e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException)e;
            } else {
                throw (java.rmi.RemoteException)e;
            } 
        }
    }
    
    /**
     * Overloaded with the five-argument form further down. This one sends no password to the bean
     * and returns the bean's long result.
     */
    public long restorePeople(final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate, final boolean changeAccount)
    	throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {
        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.restorePeople(authObj, personDNs, effectiveDate, changeAccount));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Same mapping as suspendPeople: RemoteException, then AppProcessingException, then
            // ApplicationException for the remainder.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Void counterpart of the four-argument restorePeople. As with the other void delegates, run()
     * returns null and nothing is unboxed.
     */
    public void restorePeopleIndividually(
            final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate, final boolean changeAccount)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {

        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        bean.restorePeopleIndividually(authObj, personDNs, effectiveDate, changeAccount);
                        return null;
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Same as the four-argument restorePeople, except that pwd is captured by the action and
     * handed to the bean's five-argument overload. This wrapper neither reads nor checks it.
     */
    public long restorePeople(final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate, final boolean changeAccount, final String pwd)
    	throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {
    	try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.restorePeople(authObj, personDNs, effectiveDate, changeAccount, pwd));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }    	
    }
    
    /**
     * Five-argument void variant. pwd travels to the bean the same way as in the overload above,
     * and exceptions map to the same three types.
     */
    public void restorePeopleIndividually(
        final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate, final boolean changeAccount, final String pwd)
    	throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {

        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        bean.restorePeopleIndividually(authObj, personDNs, effectiveDate, changeAccount, pwd);
                        return null;
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }   	
    }
    
    /**
     * Overloaded with the Collection form below. Java picks between the two by the static type of
     * the third argument, DistinguishedName here. A call that passes a bare null literal in that
     * position matches both forms and does not compile without a cast.
     */
    public long transferPeople(final AuthenticationObject authObj, final DistinguishedName newBUDN, final DistinguishedName personDN, final Date effectiveDate)
    throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {
        
        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.transferPeople(authObj, newBUDN, personDN, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                                bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Same three-way mapping as the restore methods. Both transferPeople overloads handle
            // exceptions identically.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Collection form of transferPeople. The bean overload it calls is chosen the same way, by the
     * declared type of personDNs.
     */
    public long transferPeople(final AuthenticationObject authObj, final DistinguishedName newBUDName, final Collection personDNs, final Date effectiveDate)
    throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {
        
        try {
            return ((Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.transferPeople(authObj, newBUDName, personDNs, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                                bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Returns the bean's Collection unchanged, cast back from the Object that doAs returns. Both
     * DN arguments are forwarded in the order received.
     */
    public java.util.Collection getTypesOfPeopleForAdd(
        final AuthenticationObject authObj, final DistinguishedName tenantDN, final DistinguishedName containerDN)
        throws
        java.rmi.RemoteException,
        ApplicationException {

        try {
            return (java.util.Collection)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getTypesOfPeopleForAdd(authObj, tenantDN, containerDN);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Only two types are declared: RemoteException is tested, and everything else is cast
            // to ApplicationException.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Same exception order as getPerson: AppProcessingException and ApplicationException are
     * tested first, and RemoteException is taken by the else branch.
     */
    public java.util.Collection checkAuthorization(
        final AuthenticationObject authObj, final java.util.Collection selectedDNs, final java.lang.String action)
        throws
        com.ibm.itim.apps.exception.AppProcessingException,
        ApplicationException,
        java.rmi.RemoteException {

        try {
            return (java.util.Collection)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.checkAuthorization(authObj, selectedDNs, action);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException)e;
            } else {
                throw (java.rmi.RemoteException)e;
            }
        }
    }

    /**
     * The boolean is stored in a local before boxing. The result is the same as boxing the call
     * directly, as isIdentical does.
     */
    public boolean isAddOperationAllowed(
        final AuthenticationObject authObj,
        final String profileName, final DistinguishedName containerDN)
        throws java.rmi.RemoteException, ApplicationException {

        try {
            return ((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        boolean ret = bean.isAddOperationAllowed(authObj, profileName, containerDN);
                        return new Boolean(ret);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

    /**
     * Returns the raw Map built by the bean. The token parameter is named signedToken here but
     * fills the same first position as authObj in other methods.
     */
    public Map getPersonNames(
    	final AuthenticationObject signedToken, final Collection personDns)
        throws
        java.rmi.RemoteException,
        ApplicationException {

        try {
            return (Map)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getPersonNames(signedToken, personDns);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }
    
    /**
     * Same shape as getPersonNames: a token and a collection of person DNs go in, and a Map comes
     * back unchanged. Exceptions map to RemoteException or, for anything else,
     * ApplicationException.
     */
    public Map getBusinessUnit(
        	final AuthenticationObject signedToken, final Collection personDNs
   	)  throws java.rmi.RemoteException, ApplicationException {

        try {
            return (Map)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getBusinessUnit(signedToken, personDNs);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }      	
    }
    
    /**
     * The declared return type is the wrapper Boolean, so the bean's value passes through without
     * booleanValue(). A null returned by the bean reaches the caller as null instead of failing in
     * an unboxing step.
     */
    public Boolean isSuspendRestoreWithAccount(final AuthenticationObject signedToken)  throws java.rmi.RemoteException , ApplicationException {
        try{
            return (Boolean)Subject.doAs(this.securitySubject,new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.isSuspendRestoreWithAccount(signedToken);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        }catch(PrivilegedActionException pe){
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

    /**
     * Both distinguished names are forwarded as given. The primitive answer is boxed inside run()
     * and unboxed with booleanValue() after doAs returns.
     */
    public boolean isDomainAdmin(final AuthenticationObject signedToken, final DistinguishedName personDName, final DistinguishedName adDomainDName)  throws java.rmi.RemoteException, ApplicationException {

        try {
            return ((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Boolean(bean.isDomainAdmin(signedToken, personDName, adDomainDName));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

    /**
     * Returns the bean's Collection. Three checked types are declared, with ApplicationException
     * as the fallback after RemoteException and AppProcessingException.
     */
    public Collection checkTransferToAllowed(
    	final AuthenticationObject signedToken, final DistinguishedName parentDN, final Collection personDNs, final String operation)
        throws
        java.rmi.RemoteException,
        com.ibm.itim.apps.exception.AppProcessingException,
        ApplicationException {

        try {
            return (Collection)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.checkTransferToAllowed(signedToken, parentDN, personDNs, operation);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }   

    /**
     * Declares no ApplicationException, so AppProcessingException is the fallback after
     * RemoteException. The profile name, the search name and the subTree flag are forwarded
     * unchanged.
     */
    public Collection getPeopleByName(
        final AuthenticationObject authObj, final DistinguishedName containerDN, final String profileName, final String name, final boolean subTree)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException {

        try {
            return (Collection)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getPeopleByName(authObj, containerDN, profileName, name, subTree);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
        }
    }
    
    /**
     * Same delegation as the other boolean checks, with a synchronized block added around the bean
     * call.
     */
    public boolean isAttributeOperationAllowed(
        final AuthenticationObject signedToken, final DistinguishedName personDN,
        final String attributeName, final String operation)
        throws
        java.rmi.RemoteException,
        ApplicationException {

        try {
            return (((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        // The monitor is that of the reference home.create() returned for this
                        // call, and it is held only while the bean call runs. The return leaves
                        // the block and releases the monitor before the finally block calls
                        // remove().
                        synchronized(bean){
                            return new Boolean(bean.isAttributeOperationAllowed(signedToken, personDN, attributeName, operation));
                        }
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).booleanValue());
        } catch (PrivilegedActionException pe) {
            // Same mapping as isAddOperationAllowed and isDomainAdmin: RemoteException is tested,
            // and anything else is rethrown as ApplicationException.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

    /**
     * Boxes the bean's boolean through a local, as isAddOperationAllowed does.
     * AppProcessingException is the fallback because ApplicationException is not declared.
     */
    public boolean isTransferAllowedToRootOrgOnly(
    		final AuthenticationObject authObj, final Collection personDNs)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException  {

        try {
            return ((Boolean)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        boolean ret = bean.isTransferAllowedToRootOrgOnly(authObj, personDNs);
                        return new Boolean(ret);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
        }
    }

    /**
     * Forwards the user DN, tenant DN, person DNs and operation string to the bean and returns its
     * Collection. Exceptions map to RemoteException or, for anything else, AppProcessingException.
     */
    public Collection checkTransferToRootOrgAllowed(
    	final AuthenticationObject authObj, final DistinguishedName userDN, final DistinguishedName tenantDN, final Collection personDNs, final String operation)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException {

        try {
            return (Collection)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.checkTransferToRootOrgAllowed(authObj, userDN, tenantDN, personDNs, operation);
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
        }
    }

    public long transferPeopletoRootOrg(final AuthenticationObject authObj, final Collection personDNs, final Date effectiveDate)
        throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, ApplicationException {

        try {
            // Unlike the other long-returning methods, the result is cast to Long and left to
            // auto-unboxing on return instead of calling longValue(). Both give the same number,
            // and run() always returns a non-null Long, so the unboxing cannot meet null.
            return (Long)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return new Long(bean.transferPeopletoRootOrg(authObj, personDNs, effectiveDate));
                    }
                    finally {
                        try {
                            if(bean != null)
                            	bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same three-way mapping as the transferPeople overloads: RemoteException, then
            // AppProcessingException, then ApplicationException.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            } else {
                throw (ApplicationException)e;
            }
        }
    }

	/**
	 * The person DN arrives as a String, not a DistinguishedName, and is forwarded as is. The
	 * organization DN comes back from the bean without conversion.
	 */
	public DistinguishedName getPersonOrganizationDN(final AuthenticationObject authObj, final String personDN) throws AppProcessingException, java.rmi.RemoteException{
        try {
            return (DistinguishedName)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
                    try {
                    	bean = home.create();
                        return bean.getPersonOrganizationDN(authObj, personDN);
                    }
                    finally {
                        try {
                            if(bean != null)
                                bean.remove();
                        }
                        catch(javax.ejb.RemoveException rex) {};
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Only two checked types are declared, so anything other than a RemoteException is
            // cast to AppProcessingException.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)e;
            } else {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
		}		
	}
}
