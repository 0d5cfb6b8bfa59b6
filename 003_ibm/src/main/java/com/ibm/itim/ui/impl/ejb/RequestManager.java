package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Solution Security aware (delegating) stub class for the
 * RequestManager
 * 
 * 
 */
public class RequestManager implements com.ibm.itim.apps.ejb.request.RequestManager {
    /**
     * Every remote method below follows one pattern. It enters securitySubject with Subject.doAs,
     * creates a bean from home, makes the one delegated call, removes the bean and unwraps a
     * PrivilegedActionException into the types the interface method declares. The stub keeps no
     * bean between calls and checks no argument, so ids, nulls and counts reach the bean
     * unchanged.
     */
    private Subject securitySubject;
    /**
     * This is used only to create the per-call bean and is never reassigned after construction.
     */
    private com.ibm.itim.apps.ejb.request.RequestManagerHome home;

    /**
     * Constructor
     * 
     * @param securitySubject a Subject for enabling Solution Security.
     * @param home the RequestManager home used to create the beans we delegate to.
     */
    RequestManager(Subject securitySubject, com.ibm.itim.apps.ejb.request.RequestManagerHome home) {
        // Neither argument is checked. A null home shows up only at the first call, as a
        // NullPointerException raised inside run(), and that exception leaves Subject.doAs
        // unwrapped. Subject.doAs accepts a null subject, and calls then run with no Subject
        // attached.
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /**
     * Security aware implementation of the getActivityContainer() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id
     */
    public WorkflowProcess getActivityContainer(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException {
        // This method is the template for the ones that follow. The anonymous action captures the
        // parameters, which is why each one is declared final. Only RemoteException and
        // ApplicationException are declared, so ApplicationException is the untested last case of
        // the unwrap.
        try {
            // home.create(), the delegated call and bean.remove() all run inside this action. The
            // bean is therefore created, used and removed under securitySubject's identity, not
            // the caller's. A step moved out of run() would lose that identity.
            return (WorkflowProcess) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                // run() declares Exception so that any checked exception from create, the
                // delegated call or remove can leave it and be wrapped by doAs.
                public Object run() throws Exception {
                    // The bean is set to null before the try so the finally block can tell whether
                    // home.create() succeeded. A failed create leaves it null, and nothing is
                    // removed.
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        // A new bean is created for every call and is never kept. Nothing one call
                        // leaves on a bean instance is visible to the next call through this stub.
                        bean = home.create();
                        // The bean's return value passes back through doAs unchanged and is cast
                        // to the declared return type outside the action. A null from the bean
                        // passes through the cast as null.
                        return bean.getActivityContainer(signedToken, activityId);
                    } finally {
                        // A RemoveException here is dropped, so a failed cleanup does not hide the
                        // delegated call's return value or its exception. A RemoteException from
                        // remove() is not caught here. Thrown from this finally block, it takes
                        // the place of whatever the try block returned or threw.
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            // Subject.doAs wraps only the checked exceptions thrown by run(). Unchecked exceptions
            // and errors leave doAs as they are and never reach this catch. Every checked type
            // that the delegated method declares needs a branch here, because the last branch
            // casts without testing.
            Exception e = pe.getException();
            // RemoteException is tested first in every unwrap, so transport failures reach the
            // caller under their own type.
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getAssignments() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id
     */
    public Collection getAssignments(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException, EnroleAuthorizationException {
        // EnroleAuthorizationException is added to the declared types, and the unwrap below gains
        // a third branch for it. The Collection comes straight from the bean, and this stub
        // neither copies nor filters it.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAssignments(signedToken, activityId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            // Each declared type except the last gets an instanceof test. The last type,
            // EnroleAuthorizationException here, is reached only by cast. A new checked exception
            // on the delegated method needs its own test ahead of that cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else if (e instanceof ApplicationException)
                throw (ApplicationException) e;
            else
                throw (EnroleAuthorizationException) e;
        }
    }

    /**
     * Security aware implementation of the getPotentialOwners() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id
     */
    public Collection getPotentialOwners(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, AuthorizationException, ApplicationException {
        // This method is keyed by assignment id, not activity id. AuthorizationException is tested
        // ahead of ApplicationException, which is the fallthrough here.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getPotentialOwners(signedToken, assignmentId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the getPotentialOwners() method that may keep to the
     * owners already recorded for the assignment
     */
    public Collection getPotentialOwners(final AuthenticationObject signedToken, final long assignmentId,
            final boolean onlyExistingPotentialOwners)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getPotentialOwners(signedToken, assignmentId, onlyExistingPotentialOwners);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the setActivityResult() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id
     * @param result - The result of the activity
     */
    public void setActivityResult(final AuthenticationObject signedToken, final long activityId,
            final ActivityResult result) throws RemoteException, ApplicationException {
        // This is a void call. run() returns null only to satisfy PrivilegedExceptionAction, and
        // the result of doAs is ignored. The result object is handed to the bean as given.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.setActivityResult(signedToken, activityId, result);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getParentProcess() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id for which the parent is needed
     * @return The parent <i>WorkflowProcess</i>
     */
    public WorkflowProcess getParentProcess(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // Whatever the bean returns for processId is returned here. This stub adds no handling of
        // its own for a process without a parent.
        try {
            return (WorkflowProcess) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getParentProcess(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getChildrenProcesses() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @param processId - The process id for which the children processes are needed
     * @return A collection of the children processes
     */
    public Collection getChildrenProcesses(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // The Collection is cast without checking its elements, whose types are whatever the bean
        // puts in it.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getChildrenProcesses(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getWorkflowQuery() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @return <i>WorkflowQuery</i> object that has been stored in the Filter field
     */
    public WorkflowQuery getWorkflowQuery(final AuthenticationObject signedToken) throws RemoteException,
            ApplicationException, AppProcessingException {
        // The token is the only argument. Three checked types are declared, and
        // AppProcessingException is reached by cast.
        try {
            return (WorkflowQuery) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getWorkflowQuery(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the setWorkflowQuery () method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param filter - <i>WorkflowQuery</i> object to store in the Filter field
     */
    public void setWorkflowQuery(final AuthenticationObject signedToken, final WorkflowQuery filter)
            throws RemoteException, ApplicationException, AppProcessingException {
        // This pairs with getWorkflowQuery, but each call runs on its own bean. A stored filter
        // can reach a later get only if it is kept somewhere other than the bean instance that is
        // removed here.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.setWorkflowQuery(signedToken, filter);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the
     * getExpiredChangePasswordWorkflowProcess () method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - A process Id
     * @return <i>WorkflowProcess</i> object with the information about the process
     * @throws ApplicationException - if any ApplicationException occurs
     */
    public WorkflowProcess getExpiredChangePasswordWorkflowProcess(final AuthenticationObject signedToken,
            final long processId) throws RemoteException, ApplicationException {
        // This has the same shape as getWorkflowProcess but is a separate remote method, so the
        // two are not interchangeable in this stub.
        try {
            return (WorkflowProcess) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getExpiredChangePasswordWorkflowProcess(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getWorkflowProcess () method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - A process Id
     * @return <i>WorkflowProcess</i> object with the information about the process
     * @throws ApplicationException - if any ApplicationException occurs
     */
    public WorkflowProcess getWorkflowProcess(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // The process is looked up by processId alone. A null from the bean survives the cast and
        // is returned as null.
        try {
            return (WorkflowProcess) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getWorkflowProcess(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getRequesterPendingRequests() method. Returns
     * requests that are pending and were requested by the requester
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @return A collection of the pending requests
     */
    public Collection getRequesterPendingRequests(final AuthenticationObject signedToken) throws RemoteException,
            ApplicationException {
        // The token is the only input, and the bean decides which requests count as the
        // requester's.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getRequesterPendingRequests(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActiveProcesses() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @return <i>Collection</i> of active processes
     */
    public Collection getActiveProcesses(final AuthenticationObject signedToken) throws RemoteException,
            ApplicationException {
        // This overload takes no filter argument. The overload below narrows the result by process
        // type.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActiveProcesses(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActiveProcesses() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @param type - A process type (for example, <i>AddUser</i>) by which to
     *            filter
     * @return <i>Collection</i> of active processes
     */
    public Collection getActiveProcesses(final AuthenticationObject signedToken, final String type)
            throws RemoteException, ApplicationException {
        // type is passed unchanged. A null or empty type is not intercepted here.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActiveProcesses(signedToken, type);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id for which to retrieve the data
     * @return <i>Activity</i> object
     */
    public Activity getActivity(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException {
        // This is the first of three getActivity overloads. Each delegates to the bean overload
        // with the same parameter list, so the argument types fixed at compile time pick the
        // remote method.
        try {
            return (Activity) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivity(signedToken, activityId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id that contains the activity
     * @param desId - The activity type for which to retrieve the data
     * @return <i>Activity</i> object
     */
    public Activity getActivity(final AuthenticationObject signedToken, final long processId,
            final String desId) throws RemoteException, ApplicationException {
        // The activity is addressed by process id and desId instead of activity id. desId goes to
        // the bean unchanged.
        try {
            return (Activity) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivity(signedToken, processId, desId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id that contains the activity
     * @param desId - The activity type for which to retrieve the data
     * @param index - Provide the index to retrieve the correct activity
     * @return <i>Activity</i> object
     */
    public Activity getActivity(final AuthenticationObject signedToken, final long processId,
            final String desId, final int index) throws RemoteException, ApplicationException {
        // No range check is made on index here, so negative or large values reach the bean as
        // given.
        try {
            return (Activity) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivity(signedToken, processId, desId, index);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivities() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id that contains the activity
     * @return A <i>Collection</i> of the process activities
     */
    public Collection getActivities(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This is a read-only delegation, and nothing here depends on the contents or order of the
        // returned collection.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivities(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivitySubProcesses() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @param activityId - The activity id
     * @return A collection of the activity's subprocesses
     */
    public Collection getActivitySubProcesses(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException, AppProcessingException {
        // This method is keyed by activity id, unlike getChildrenProcesses, which takes a process
        // id. AppProcessingException is the fallthrough type.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivitySubProcesses(signedToken, activityId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the completeActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id to complete
     */
    public void completeActivity(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException {
        // This overload sends no ActivityResult. Completing an activity and then reading it
        // through this stub uses two different beans.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.completeActivity(signedToken, activityId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the completeActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id to complete
     * @param result - The result of the activity
     */
    public void completeActivity(final AuthenticationObject signedToken, final long activityId,
            final ActivityResult result) throws RemoteException, ApplicationException {
        // result is passed unchanged, and a null is not replaced by a default here.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.completeActivity(signedToken, activityId, result);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getAssignment() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id
     */
    public Assignment getAssignment(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, ApplicationException {
        // The bean's Assignment for assignmentId is returned through the cast, which also lets a
        // null through.
        try {
            return (Assignment) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAssignment(signedToken, assignmentId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getAssignmentsActivity() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id
     */
    public Activity getAssignmentsActivity(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, ApplicationException {
        // This maps an assignment id to its Activity. Unlike completeAssignment, it declares no
        // AuthorizationException.
        try {
            return (Activity) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAssignmentsActivity(signedToken, assignmentId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the completeAssignment() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id to complete
     */
    public void completeAssignment(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, AuthorizationException, ApplicationException {
        // AuthorizationException is declared and tested second. An authorization refusal therefore
        // reaches the caller under its own type and not as an ApplicationException.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.completeAssignment(signedToken, assignmentId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the completeAssignment() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id to complete
     * @param result - The result of completing the assignment
     */
    public void completeAssignment(final AuthenticationObject signedToken, final long assignmentId,
            final ActivityResult result) throws RemoteException, AuthorizationException, ApplicationException {
        // The unwrap order is the same as in the one-argument form, and result goes to the bean
        // unchanged.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.completeAssignment(signedToken, assignmentId, result);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the abortExpiredChangePasswordProcess() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id that contains the activity
     */
    public void abortExpiredChangePasswordProcess(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This is a void call with only two declared types in its unwrap. The bean decides which
        // processes it accepts.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.abortExpiredChangePasswordProcess(signedToken, processId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of abortProcess() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id that contains the activity
     */
    public void abortProcess(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This is separate from cancel below. cancel declares four checked types and this method
        // declares two, so the unwrap here is shorter.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.abortProcess(signedToken, processId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActivityHistory() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param activityId - The activity id
     */
    public List getActivityHistory(final AuthenticationObject signedToken, final long activityId)
            throws RemoteException, ApplicationException {
        // The result is returned as a List, so the bean's ordering reaches the caller unchanged.
        try {
            return (List) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivityHistory(signedToken, activityId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getProcessHistory() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id
     */
    public List getProcessHistory(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This matches getActivityHistory but is keyed by process id.
        try {
            return (List) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getProcessHistory(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getProcessHistoryEW() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id
     */
    public List getProcessHistoryEW(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This is a separate bean method from getProcessHistory, with the same arguments and
        // throws clause.
        try {
            return (List) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getProcessHistoryEW(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getProcessDetails() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The process id for which to retrieve the details
     * @return A collection with the details of the process
     */
    public Collection getProcessDetails(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException, AppProcessingException {
        // Three checked types are declared, and AppProcessingException is the fallthrough.
        try {
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getProcessDetails(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the isViewRequestDataAllowed() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - The assignment id
     * @return - True if user is allowed to view request data for an activity. False if
     *         user is not allowed to view request data.
     */
    public boolean isViewRequestDataAllowed(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, ApplicationException, AppProcessingException {
        try {
            Object result = Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        // run() cannot return a primitive, so the boolean is boxed here and
                        // unboxed after doAs returns.
                        return new Boolean(bean.isViewRequestDataAllowed(signedToken, assignmentId));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
            // run() either returns a non-null Boolean or throws, so this cast and unboxing never
            // meet null.
            return ((Boolean) result).booleanValue();
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the getRFIForm() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param workOwnerDN - the distinguished name of user who owns the work item.
     * @param assignmentId - The assignment id
     * @param pathParams - Optional parameters
     * @param locale - Required locale for localizing data
     * @return Map representing the form
     */
    public Map getRFIForm(final AuthenticationObject signedToken, final String workOwnerDN, final long assignmentId,
            final Map pathParams, final Locale locale) throws RemoteException, ApplicationException,
            AppProcessingException, EnroleAuthorizationException {
        // Five arguments are captured. pathParams and locale are handed over as given, with no
        // default supplied for a null.
        try {
            return (Map) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getRFIForm(signedToken, workOwnerDN, assignmentId, pathParams, locale);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            // This is the longest unwrap, with four declared types tested in throws-clause order.
            // EnroleAuthorizationException is reached by cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else if (e instanceof ApplicationException)
                throw (ApplicationException) e;
            else if (e instanceof AppProcessingException)
                throw (AppProcessingException) e;
            else
                throw (EnroleAuthorizationException) e;
        }
    }

    /**
     * Security aware implementation of the cancel() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processId - The id of the process to cancel
     */
    public void cancel(final AuthenticationObject signedToken, final long processId) throws RemoteException,
            ApplicationException, AppProcessingException, EnroleAuthorizationException {
        // The four-type unwrap here is the same as in getRFIForm. The call is void, so the result
        // of doAs is ignored.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.cancel(signedToken, processId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else if (e instanceof ApplicationException)
                throw (ApplicationException) e;
            else if (e instanceof AppProcessingException)
                throw (AppProcessingException) e;
            else
                throw (EnroleAuthorizationException) e;
        }
    }

    /**
     * Security aware implementation of the submitRFIForm() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param workOwnerDN - the distinguished name of user who owns the work item.
     * @param assignmentId - The assignment id
     * @param rfiAttributeValueMap - map containing RFIAttribute as keys with their values
     */
    public void submitRFIForm(final AuthenticationObject signedToken, final String workOwnerDN,
            final long assignmentId, final Map rfiAttributeValueMap) throws RemoteException, ApplicationException {
        // The map is passed by reference into the action. This stub neither reads nor changes it.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.submitRFIForm(signedToken, workOwnerDN, assignmentId, rfiAttributeValueMap);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the auditProcessEvent() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param id - the process id
     * @param eAudit - the audit object
     */
    public void auditProcessEvent(final AuthenticationObject signedToken, final long id, final EventAudit eAudit)
            throws RemoteException, ApplicationException {
        // In this method id is a process id. auditActivityEvent below takes an activity id in the
        // same position.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.auditProcessEvent(signedToken, id, eAudit);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the auditActivityEvent() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param id - the activity id
     * @param eAudit - the audit object
     */
    public void auditActivityEvent(final AuthenticationObject signedToken, final long id, final EventAudit eAudit)
            throws RemoteException, ApplicationException {
        // Here id is an activity id, and eAudit is passed to the bean unchanged.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.auditActivityEvent(signedToken, id, eAudit);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the delegate() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - the assignment id
     * @param newOwner - the new owner to delegate the assignment to
     */
    public void delegate(final AuthenticationObject signedToken, final long assignmentId, final DistinguishedName newOwner)
            throws RemoteException, AuthorizationException, ApplicationException {
        // newOwner goes to the bean unchanged, and a null owner is not rejected here.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.delegate(signedToken, assignmentId, newOwner);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the lock() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered.
     * @param assignmentId - the assignment id
     */
    public void lock(final AuthenticationObject signedToken, final long assignmentId) throws RemoteException,
            AuthorizationException, ApplicationException {
        // lock and unlock each create and remove their own bean. For unlock to see a lock taken
        // here, the lock has to be recorded somewhere that outlasts the bean removed at the end of
        // this call.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.lock(signedToken, assignmentId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the unlock() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - the assignment id
     */
    public void unlock(final AuthenticationObject signedToken, final long assignmentId) throws RemoteException,
            AuthorizationException, ApplicationException {
        // This runs on a different bean from the matching lock call. AuthorizationException keeps
        // its own type through the unwrap.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.unlock(signedToken, assignmentId);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the defer() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - the assignment id
     * @param deferralDays - number of days to defer
     * @param deferralReason - reason for the deferral
     */
    public void defer(final AuthenticationObject signedToken, final long assignmentId, final int deferralDays,
            final String deferralReason) throws RemoteException, AuthorizationException, ApplicationException {
        // deferralDays is not range checked here, so zero or negative values reach the bean.
        // deferralReason is not checked for null.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.defer(signedToken, assignmentId, deferralDays, deferralReason);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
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
     * Security aware implementation of the getAssignmentInputParameters() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentId - the assignment id
     * @return - a list of String input parameters if any are associated with the activity
     */
    public List getAssignmentInputParameters(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, ApplicationException {
        // The List is returned as the bean gives it. An assignment without input parameters gets
        // whatever the bean returns for it.
        try {
            return (List) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAssignmentInputParameters(signedToken, assignmentId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActionTextFromActivityDefinition() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param processDefId - The process definition id
     * @param activityDefId - The activity definition id
     * @return - The action text used by the activity Definition
     */
    public Map getActionTextFromActivityDefinition(final AuthenticationObject signedToken, final String processDefId,
            final String activityDefId) throws RemoteException, ApplicationException {
        // This overload takes string definition ids, not the long ids of running instances used by
        // most other methods.
        try {
            return (Map) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActionTextFromActivityDefinition(signedToken, processDefId, activityDefId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getActionTextFromActivityDefinition() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with.
     * @param assignmentId - Assignment id of the activity to get the process type from
     * @return - The action text used by the activity Definition
     */
    public Map getActionTextFromActivityDefinition(final AuthenticationObject signedToken, final long assignmentId)
            throws RemoteException, ApplicationException {
        // This overload takes an assignment id in place of the two definition ids. The bean
        // resolves the definition from it.
        try {
            return (Map) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActionTextFromActivityDefinition(signedToken, assignmentId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getOwner() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @return DistinguishedName of the item's owner
     */
    public DistinguishedName getOwner(final AuthenticationObject signedToken) throws RemoteException,
            ApplicationException {
        // Only the token is passed, so no id selects the item whose owner is returned.
        try {
            return (DistinguishedName) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getOwner(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getDeferralDays() method
     * 
     * @param signedToken - Signed token to ensure that parameters have not been tampered
     *            with
     * @param assignmentIds - array of assignment Ids for which to retrieve deferral days
     * @return the number of deferral days
     */
    public int getDeferralDays(final AuthenticationObject signedToken, final Object[] assignmentIds)
            throws RemoteException, ApplicationException {
        // The int result is boxed to Integer inside run() and unboxed after doAs. For example, a
        // count of 3 crosses as Integer 3 and comes back as int 3. The assignmentIds array is
        // passed by reference.
        try {
            Object result = Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return new Integer(bean.getDeferralDays(signedToken, assignmentIds));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
            // run() either returns a new Integer or throws, so the unboxing never meets null.
            return ((Integer) result).intValue();
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * Security aware implementation of the getRootProcess() method
     * 
     * @return WorkflowProcess of the top process in the process hierarchy
     * @throws ApplicationException
     */
    public WorkflowProcess getRootProcess(final AuthenticationObject signedToken, final long processId)
            throws RemoteException, ApplicationException {
        // This method is keyed by processId and returns the bean's WorkflowProcess through the
        // cast.
        try {
            return (WorkflowProcess) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getRootProcess(signedToken, processId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (ApplicationException) e;
        }
    }

    /**
     * This method is required by EJBObject. The value comes from a bean created and removed within
     * this call, since this stub keeps no bean of its own.
     */
    public EJBHome getEJBHome() throws RemoteException {
        try {
            return (EJBHome) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getEJBHome();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Only RemoteException is declared, so the unwrapped exception is cast without a test.
            throw (RemoteException) e;
        }
    }

    /**
     * The key likewise comes from a bean that exists only for the duration of this call.
     */
    public Object getPrimaryKey() throws RemoteException {
        try {
            return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getPrimaryKey();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    public void remove() throws RemoteException, RemoveException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        bean.remove();
                        bean = null;
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            // remove() declares RemoveException where the other methods declare
            // ApplicationException, so it is the fallthrough type here.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            else
                throw (RemoveException) e;
        }
    }

    public Handle getHandle() throws RemoteException {
        try {
            return (Handle) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getHandle();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        try {
            Object result = Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.request.RequestManager bean = null;
                    try {
                        bean = home.create();
                        return new Boolean(bean.isIdentical(ejbObject));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
            return ((Boolean) result).booleanValue();
        }
        // handle any exceptions that might have resulted from the call
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }
}
