/*
 * Makes each workflow ProcessManager call under one fixed JAAS Subject, using a home interface and
 * a Subject supplied when the object is built. Each public method wraps its work in a
 * PrivilegedExceptionAction and passes it to Subject.doAs. Inside run(), the action creates a bean
 * from the home, forwards the method's own arguments unchanged, and releases the bean in a finally
 * block. Results come back from doAs as Object and are cast to the declared type; primitive
 * results are boxed inside run() and unboxed afterwards. Checked failures arrive wrapped in
 * PrivilegedActionException, pass through the shared unwrap helper, and are rethrown under a
 * declared exception type.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.engine.WorkItemManagerException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.RelevantDataItem;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.SystemProcessData;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Runs every call as the given security subject on a freshly created
 * ProcessManager bean, which is removed again afterwards.
 */
public class ProcessManager implements com.ibm.itim.workflow.admin.ejb.ProcessManager {

    /**
     * The identity handed to Subject.doAs on every call. Only the constructor assigns it and the
     * methods only read it, so every call made through one instance runs under the same Subject.
     */
    private Subject securitySubject;

    /**
     * The factory for the bean each call works on. create() is called once per method call and its
     * result is held only in a local variable, so no bean outlives the call that made it.
     * Concurrent calls on one instance therefore share only these two fields.
     */
    private com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home;

    /**
     * Package-private, so only classes in this package can build one. Neither argument is checked.
     * A null home shows up only on the first method call, as a NullPointerException thrown inside
     * run(). That exception is unchecked, so doAs passes it through unwrapped.
     */
    ProcessManager(Subject securitySubject,
            com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /**
     * Forwards statement to the bean unchanged and returns the bean's Collection as it is. This
     * class neither inspects nor rebuilds the result, so an empty collection or a null reaches the
     * caller exactly as the bean produced it.
     */
    public Collection getProcesses(final String statement) throws java.rmi.RemoteException {
        try {
            // doAs hands back whatever run() returned, typed as Object. The cast restores the
            // Collection type of the bean method, and a null result passes the cast and is
            // returned as null.
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        // The parameters are final so this anonymous class can capture them. doAs
                        // invokes run() once, synchronously, on the calling thread, with the
                        // Subject in force for the duration of that call.
                        public Object run() throws Exception {
                            // Starts as null so the finally block can tell whether create() got
                            // far enough to return a bean that now needs removing.
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                // If create() throws, bean stays null, the forwarding call is
                                // skipped and nothing is removed. The CreateException or
                                // RemoteException then leaves run() and is wrapped by doAs.
                                bean = home.create();
                                // The return value is computed before the finally block runs, so
                                // removing the bean afterwards does not change what the caller
                                // receives.
                                return bean.getProcesses(statement);
                            } finally {
                                // A RemoveException is dropped here so that cleanup cannot replace
                                // the result or an exception already leaving the try block. A
                                // RemoteException from remove() is not caught, so it leaves run()
                                // like any other checked failure.
                                try {
                                    // The null check covers a failed create(). Without it,
                                    // remove() would be called on null, and the resulting
                                    // NullPointerException would hide the original failure.
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            // unwrap yields the checked exception thrown from run(). Unchecked exceptions
            // and errors are never wrapped by doAs; they pass straight through and skip this
            // catch.
            Exception e = unwrap(pe);

            // Rethrows the original exception rather than the wrapper, so callers see the same
            // type the bean threw; a failed create comes as a RemoteException.
            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Same forwarding as the one-argument form, with sortColName passed through untouched. No
     * default is substituted here when it is null or empty.
     */
    public Collection getProcesses(final String statement, final String sortColName)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // Arguments go to the bean in the order this method received them,
                                // with no reordering or conversion.
                                return bean.getProcesses(statement, sortColName);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            // This catch is reached only for checked exceptions. For example, a CreateException
            // from home.create() comes back from unwrap as a RemoteException whose cause is the
            // CreateException, so the cast below still holds.
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Same as the one-argument form; returnAllFields is passed through unchanged to the bean.
     */
    public Collection getProcesses(final String statement, final boolean returnAllFields)
            throws java.rmi.RemoteException {
        // Each call creates and removes its own bean, so two calls with different returnAllFields
        // values share no state on this side.
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The boolean is captured as a final local and passed as a
                                // primitive, so false is forwarded as false rather than being
                                // treated as a missing value.
                                return bean.getProcesses(statement, returnAllFields);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Same as the two-argument sorted form, with returnAllFields passed through unchanged.
     */
    public Collection getProcesses(final String statement, final String sortColName,
            final boolean returnAllFields)
            throws java.rmi.RemoteException {
        // The sorted form with the field flag. It makes exactly one create, one bean call and one
        // remove per call, like every other method here.
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // All three arguments keep this method's parameter order, one for
                                // one.
                                return bean.getProcesses(statement, sortColName, returnAllFields);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            // The same unwrap path as the other methods. Only RemoteException is declared, so that
            // is the single type rethrown.
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the pending manual activities of the process in the given state.
     */
    public Collection getPendingManualActivitiesWithWorkflow(final long processId, final int state)
            throws java.rmi.RemoteException {
        // processId and state reach the bean as given. No range check is made on state here, so
        // any int, including a negative one, is forwarded.
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The bean method name and argument order match this method's own,
                                // so the caller's values arrive unchanged.
                                return bean.getPendingManualActivitiesWithWorkflow(processId, state);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The no-argument lookup. The only context this wrapper adds around the bean call is the
     * Subject that doAs puts in force.
     */
    public Collection getActiveProcesses() throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActiveProcesses();
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Java picks this overload for a DistinguishedName argument. A bare null would be ambiguous
     * between this and the String overload below, so a caller passing null has to cast it to
     * choose one.
     */
    public Collection getActiveProcesses(final DistinguishedName tenant)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // tenant is forwarded as the same DistinguishedName reference the
                                // caller supplied. This class builds no new DN from it.
                                return bean.getActiveProcesses(tenant);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The String overload. defId is not checked or trimmed here, so an unknown or empty id reaches
     * the bean as it is.
     */
    public Collection getActiveProcesses(final String defId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActiveProcesses(defId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Looks up children by parent id. The Collection cast after doAs lets a null result through as
     * null.
     */
    public Collection getSubProcesses(final long parentProcessId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The long id is captured by value when the action is built, so
                                // the id sent to the bean is the one passed to this call.
                                return bean.getSubProcesses(parentProcessId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns a single ProcessInfo. The cast after doAs is checked at run time against the bean's
     * declared return type, and a null passes it.
     */
    public ProcessInfo getProcessInfo(final long processId) throws java.rmi.RemoteException {
        try {
            return (ProcessInfo) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The info is read from the bean inside the try, before the
                                // finally block removes that bean.
                                return bean.getProcessInfo(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Looked up by process instance id. The overload below instead takes a tenant DN and a
     * definition id.
     */
    public ProcessDefinition getProcessDefinition(final long processId)
            throws java.rmi.RemoteException {
        try {
            return (ProcessDefinition) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getProcessDefinition(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * tenantDN and processDefID are sent together in one bean call, so both are resolved by the
     * same bean under the same Subject.
     */
    public ProcessDefinition getProcessDefinition(final DistinguishedName tenantDN,
            final String processDefID) throws java.rmi.RemoteException {
        try {
            return (ProcessDefinition) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // Neither argument is checked for null here; both are forwarded
                                // exactly as received.
                                return bean.getProcessDefinition(tenantDN, processDefID);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the bean's Collection for the given process id without filtering or copying it.
     */
    public Collection getInitialUserData(final long processId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getInitialUserData(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the WorkflowProcess from the bean. It is obtained inside the try, before the finally
     * block removes the bean.
     */
    public WorkflowProcess getRootProcess(final long processId) throws java.rmi.RemoteException {
        try {
            return (WorkflowProcess) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getRootProcess(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The one-argument history lookup. Each call makes its own create, call and remove, so
     * repeated calls may reflect changes made between them.
     */
    public Collection getProcessHistory(final long processId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getProcessHistory(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The two-argument history form. eventType is passed on unchanged and is not compared with
     * anything in this class.
     */
    public Collection getProcessHistory(final long processId, final String eventType)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getProcessHistory(processId, eventType);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Both ids go to one bean call. This class does not check that activityId belongs to
     * processId.
     */
    public Collection getSubprocessesForActivity(final long processId, final long activityId)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getSubprocessesForActivity(processId, activityId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The bean call below spans two lines; its three arguments keep this method's order.
     */
    public Collection getActivityLog(final long processId, final long activityId,
            final String eventType) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivityLog(processId, activityId,
                                        eventType);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * type is forwarded as a String with no validation here. The Collection is returned as the
     * bean produced it.
     */
    public Collection getActivities(final long processId, final String type)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivities(processId, type);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Keyed by process id only. It differs from getActivities by taking no type argument.
     */
    public Collection getActivitiesWithWorkflow(final long processId)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivitiesWithWorkflow(processId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns a single ActivityInfo. A checked failure from the bean or from create() reaches the
     * caller as a RemoteException through unwrap.
     */
    public ActivityInfo getActivityInfo(final long activityId) throws java.rmi.RemoteException {
        try {
            return (ActivityInfo) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivityInfo(activityId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * retry is only forwarded. This wrapper itself makes no repeated attempts: each call still
     * makes exactly one create, one bean call and one remove.
     */
    public ActivityInfo getActivityInfo(final long activityId, final boolean retry)
            throws java.rmi.RemoteException {
        try {
            return (ActivityInfo) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivityInfo(activityId, retry);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * A void bean call, so the result of doAs is discarded and only exceptions matter to the
     * caller.
     */
    public void updateActivityResult(final long activityId, final String result,
            final String resultDetail) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.updateActivityResult(activityId, result, resultDetail);
                        // run() must return an Object. It returns null here, and the doAs call
                        // above ignores it.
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the RuntimeParticipant from the bean. The cast after doAs matches the bean's
     * declared return type.
     */
    public RuntimeParticipant getActivityParticipant(final long activityId)
            throws java.rmi.RemoteException {
        try {
            return (RuntimeParticipant) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getActivityParticipant(activityId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * This overload returns a Collection for the whole process instance. The one below returns a
     * single item, which is why their casts differ.
     */
    public Collection getProcessData(final long processInstanceId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getProcessData(processInstanceId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Shares its name with the method above but returns one RelevantDataInfo chosen by
     * relevantDataId. Overload choice depends only on whether the caller supplies that String.
     */
    public RelevantDataInfo getProcessData(final long processInstanceId, final String relevantDataId)
            throws java.rmi.RemoteException {
        try {
            return (RelevantDataInfo) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getProcessData(processInstanceId, relevantDataId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns a String. A null from the bean passes the cast and reaches the caller as null.
     */
    public String getRequesteeCommonName(final long processInstanceId)
            throws java.rmi.RemoteException {
        try {
            return (String) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getRequesteeCommonName(processInstanceId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Same shape as getRequesteeCommonName, keyed by process instance id and returning the bean's
     * String as is.
     */
    public String getSubjectCommonName(final long processInstanceId) throws java.rmi.RemoteException {
        try {
            return (String) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getSubjectCommonName(processInstanceId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Here tenantDN is a String, unlike the DistinguishedName taken by getActiveProcesses. It is
     * forwarded without conversion.
     */
    public void abortTenantProcesses(final String tenantDN) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        // If this call throws, the finally block still removes the bean before
                        // doAs wraps the exception.
                        bean.abortTenantProcesses(tenantDN);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * A void action keyed by process id. A failure during the abort reaches the caller as a
     * RemoteException after the bean is removed.
     */
    public void abortProcess(final long processId) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.abortProcess(processId);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the WorkItemInfo the bean gives for workItemId, cast from the Object that doAs
     * returns.
     */
    public WorkItemInfo getWorkItem(final long workItemId) throws java.rmi.RemoteException {
        try {
            return (WorkItemInfo) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getWorkItem(workItemId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The return type is Integer, not int, so the result is cast and returned without unboxing. A
     * null from the bean reaches the caller as null rather than failing here.
     */
    public Integer getWorkListSize(final String userDN) throws java.rmi.RemoteException {
        try {
            return (Integer) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getWorkListSize(userDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * userDN is a String here and is forwarded unchanged. The Collection is returned as the bean
     * produced it.
     */
    public Collection getWorkList(final String userDN) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getWorkList(userDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The grouped variant of getWorkList, with the same argument and the same forwarding.
     */
    public Collection getGroupedWorkList(final String userDN) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getGroupedWorkList(userDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * requester, winfo and result are captured by the action and passed to the bean as the same
     * references this method received.
     */
    public void completeManualActivity(final WorkflowRequester requester, final WorkItemInfo winfo,
            final ProcessResult result) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        // A void call. The finally block removes the bean whether completion
                        // succeeds or throws.
                        bean.completeManualActivity(requester, winfo, result);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * This overload identifies the activity by id alone. The one below also takes processId; which
     * one runs depends only on whether the caller supplies it.
     */
    public void completePendingActivity(final long activityId, final ProcessResult result)
            throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.completePendingActivity(activityId, result);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The three-argument form. processId and activityId are forwarded together without any
     * cross-check here.
     */
    public void completePendingActivity(final long processId, final long activityId,
            final ProcessResult result) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.completePendingActivity(processId, activityId, result);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The new process id comes back as a primitive long. run() boxes it in a Long because a
     * PrivilegedExceptionAction returns Object, and longValue() unboxes it after doAs.
     */
    public long createSystemProcess(final WorkflowRequester requester,
            final SystemProcessData processData) throws WorkflowDefinitionException,
            java.rmi.RemoteException {
        try {
            return ((Long) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The bean returns a primitive, so the boxed Long is never null
                                // and the longValue() call above cannot throw.
                                return new Long(bean.createSystemProcess(requester, processData));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            // WorkflowDefinitionException keeps its own type; any other checked exception is
            // treated as a RemoteException. For example, a definition error thrown by the bean is
            // wrapped by doAs, returned unchanged by unwrap, matches this test and is rethrown as
            // is.
            if (e instanceof WorkflowDefinitionException)
                throw (WorkflowDefinitionException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Boxing and exception dispatch match createSystemProcess, but this method takes ProcessData
     * rather than SystemProcessData.
     */
    public long createProcess(final WorkflowRequester requester, final ProcessData processData)
            throws WorkflowDefinitionException, java.rmi.RemoteException {
        try {
            return ((Long) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The long id is boxed so it can pass through doAs as an Object.
                                return new Long(bean.createProcess(requester, processData));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            // A CreateException from home.create() reaches this point already turned into a
            // RemoteException by unwrap, so it takes the else branch.
            if (e instanceof WorkflowDefinitionException)
                throw (WorkflowDefinitionException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * isBackground and callback are forwarded unchanged. This class never invokes callback itself.
     */
    public long createProcess(final WorkflowRequester requester, final ProcessData processData,
            final boolean isBackground, final ICallback callback)
            throws WorkflowDefinitionException, java.rmi.RemoteException {
        try {
            return ((Long) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The call spans two lines. Its four arguments keep this method's
                                // order before the id is boxed.
                                return new Long(bean.createProcess(requester, processData,
                                        isBackground, callback));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    })).longValue();
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            if (e instanceof WorkflowDefinitionException)
                throw (WorkflowDefinitionException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns a ProcessInfo object rather than a bare id, so no boxing is needed.
     * WorkflowDefinitionException is still separated from RemoteException below.
     */
    public ProcessInfo createWorkflowProcess(final WorkflowRequester requester,
            final ProcessData processData) throws WorkflowDefinitionException,
            java.rmi.RemoteException {
        try {
            return (ProcessInfo) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.createWorkflowProcess(requester, processData);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            // Same dispatch as the createProcess methods: a definition error keeps its type, and
            // everything else is cast to RemoteException.
            if (e instanceof WorkflowDefinitionException)
                throw (WorkflowDefinitionException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * A void call that forwards ownerName and the three long ids in order. No value is checked
     * here, so zero or negative ids are passed on.
     */
    public void logPasswordPickUp(final String ownerName, final long transID,
            final long processID, final long activityID) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.logPasswordPickUp(ownerName, transID, processID, activityID);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns the bean's Collection for activityId, cast from the Object that doAs returns.
     */
    public Collection getAssignments(final long activityId) throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getAssignments(activityId);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The Collection overload. The collection reference is passed to the bean as received; this
     * class neither copies nor iterates it.
     */
    public void setProcessContext(final long processInstanceId, final Collection context)
            throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.setProcessContext(processInstanceId, context);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The single-item overload. Java picks it when the second argument has the static type
     * RelevantDataItem.
     */
    public void setProcessContext(final long processInstanceId, final RelevantDataItem contextItem)
            throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.setProcessContext(processInstanceId, contextItem);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Looks up an Activity by instance id and definition id. The overload below adds an index
     * argument.
     */
    public Activity getActivity(final long processInstanceId, final String activityDefId)
            throws java.rmi.RemoteException {
        try {
            return (Activity) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivity(processInstanceId, activityDefId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * index is forwarded as any int. No range check is made here, so negative values reach the
     * bean.
     */
    public Activity getActivity(final long processInstanceId, final String activityDefId,
            final int index) throws java.rmi.RemoteException {
        try {
            return (Activity) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getActivity(processInstanceId, activityDefId, index);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * A void call that hands the event object to the bean unchanged. Only exceptions come back to
     * the caller.
     */
    public void auditEvent(final EventAuditInfo event) throws java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.auditEvent(event);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Declares WorkItemManagerException as well as RemoteException, so the catch below sorts the
     * unwrapped exception between the two.
     */
    public void unlockWorkItem(final long workitemId, final DistinguishedName personDN)
            throws WorkItemManagerException, java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.unlockWorkItem(workitemId, personDN);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            // For example, a WorkItemManagerException from the bean is wrapped by doAs, returned
            // unchanged by unwrap and rethrown under its own type. A CreateException arrives as a
            // RemoteException.
            if (e instanceof WorkItemManagerException)
                throw (WorkItemManagerException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Mirrors unlockWorkItem, with userDN forwarded in place of personDN, and uses the same
     * two-way exception dispatch.
     */
    public void lockWorkItem(final long workitemId, final DistinguishedName userDN)
            throws WorkItemManagerException, java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.lockWorkItem(workitemId, userDN);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            if (e instanceof WorkItemManagerException)
                throw (WorkItemManagerException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Both DNs are forwarded in this method's order, newUserDN first and then personDN. Swapping
     * them at the call site would not be detected here.
     */
    public void delegateWorkItem(final long workitemId, final DistinguishedName newUserDN,
            final DistinguishedName personDN) throws WorkItemManagerException,
            java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.delegateWorkItem(workitemId, newUserDN, personDN);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            if (e instanceof WorkItemManagerException)
                throw (WorkItemManagerException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * deferralDays is forwarded as any int. Zero or negative values are not filtered here.
     */
    public void defer(final long workitemId, final int deferralDays)
            throws WorkItemManagerException, java.rmi.RemoteException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        bean.defer(workitemId, deferralDays);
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            if (e instanceof WorkItemManagerException)
                throw (WorkItemManagerException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Returns a Collection but also declares WorkItemManagerException, so it uses the two-way
     * dispatch found in the work-item methods.
     */
    public Collection getOwners(final long workitemId) throws WorkItemManagerException,
            java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getOwners(workitemId);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            if (e instanceof WorkItemManagerException)
                throw (WorkItemManagerException) e;
            else
                throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The call below spans two lines and passes all four arguments in order. returnInputParams is
     * passed as a primitive boolean.
     */
    public Collection getWorkListInGroup(final String userDN, final String processDefId,
            final String activityDefId, final boolean returnInputParams)
            throws java.rmi.RemoteException {
        try {
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getWorkListInGroup(userDN, processDefId, activityDefId,
                                        returnInputParams);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Casts to List rather than Collection, matching the bean method's declared return type.
     */
    public List getProcessHistoryEW(final String sqlStatement) throws java.rmi.RemoteException {
        try {
            return (List) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getProcessHistoryEW(sqlStatement);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Answers for a bean created only for this call. That bean is removed in the finally block
     * before the home reaches the caller.
     */
    public javax.ejb.EJBHome getEJBHome() throws RemoteException {
        try {
            return (javax.ejb.EJBHome) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * No cast is needed, because doAs already returns Object. The key belongs to the temporary
     * bean removed in the finally block.
     */
    public Object getPrimaryKey() throws RemoteException {
        try {
            return Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Creates a bean only to remove it. This wrapper holds no bean between calls, so no earlier
     * bean is affected.
     */
    public void remove() throws RemoteException, RemoveException {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                    try {
                        bean = home.create();
                        // A RemoveException thrown here is outside the finally's catch, so it
                        // leaves run() and is wrapped by doAs.
                        bean.remove();
                        // bean is cleared only after remove() returns normally, so the finally
                        // block does not remove the same bean a second time. If remove() throws,
                        // bean is still set and the finally block tries once more; its
                        // RemoveException is dropped, and the first failure continues.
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            // Unlike the other methods, a checked exception that is not a RemoteException is
            // treated as a RemoveException. For example, if the first remove() fails, doAs wraps
            // the failure, unwrap returns it unchanged, and it is rethrown here under its own
            // type.
            if (e instanceof RemoteException)
                throw (java.rmi.RemoteException) e;
            else
                throw (javax.ejb.RemoveException) e;
        }
    }

    /**
     * The Handle comes from the bean created for this call. That bean is removed in the finally
     * block before the handle is returned.
     */
    public Handle getHandle() throws RemoteException {
        try {
            return (Handle) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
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
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * Compares ejbObject with the bean created for this call, not with any bean the caller
     * obtained earlier.
     */
    public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        try {
            return ((Boolean) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
                            try {
                                bean = home.create();
                                // The primitive result is boxed in a Boolean so it can pass
                                // through doAs. booleanValue() unboxes it afterwards and cannot
                                // hit null.
                                return new Boolean(bean.isIdentical(ejbObject));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = unwrap(pe);

            throw (java.rmi.RemoteException) e;
        }
    }

    /**
     * The checked exception that run() threw. A CreateException from home.create(), which no
     * method here declares, is given as a RemoteException with it as the cause.
     */
    private static Exception unwrap(PrivilegedActionException pe) {
        // doAs wraps only checked exceptions in PrivilegedActionException, so e is never a
        // RuntimeException.
        Exception e = pe.getException();
        // For example, if create() throws a CreateException with message m, the result is a new
        // RemoteException with message m and that CreateException as its cause; a null message
        // stays null. Any other exception, such as a WorkflowDefinitionException, is returned as
        // the same object.
        return e instanceof CreateException ? new RemoteException(e.getMessage(), e) : e;
    }

}
