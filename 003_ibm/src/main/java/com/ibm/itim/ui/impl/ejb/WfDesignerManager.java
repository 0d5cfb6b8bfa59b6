/*
 * Runs every workflow-designer operation on a remote bean under a stored JAAS Subject. Each method
 * calls Subject.doAs with that Subject. Inside the privileged action it creates a new bean from
 * the stored home, passes the caller's arguments through unchanged, returns the bean's result, and
 * removes the bean in a finally block. The only shared state is the Subject and the home set by
 * the constructor, and each call creates its own bean, so callers need no create or remove
 * ordering. Checked exceptions from the action come back wrapped in PrivilegedActionException and
 * are unwrapped and rethrown as one of the method's declared types.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;

import java.rmi.RemoteException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class WfDesignerManager implements
		com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager {

	/**
	 * Identity used for every Subject.doAs call, so bean creation, each business call and each
	 * bean removal all run as this Subject. The null initializer is always replaced by the
	 * constructor.
	 */
	private Subject securitySubject = null;
	
	/**
	 * Factory for the remote beans; every method calls create() on it once per invocation and
	 * never keeps the result beyond that invocation.
	 */
	private com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome home;

	/**
	 * Package-private, so only code in this package builds instances. Both references are stored
	 * as given with no null check; a null home surfaces as a NullPointerException inside the first
	 * privileged action.
	 */
	WfDesignerManager(Subject securitySubject, com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * The template every method here repeats: run as securitySubject, create a bean, delegate,
	 * remove the bean, unwrap the failure. Only the delegated call, the result cast and the
	 * exception types differ between methods.
	 */
	@Override
	public Collection getWfDefList(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext,
			final String serviceProfileName,
			final boolean isSearchSubtree)
			throws RemoteException, ApplicationException,
			EnroleAuthorizationException {
		try {
			// Subject.doAs passes a RuntimeException from run() straight through. Only checked
			// exceptions reach the PrivilegedActionException handler below, so unchecked failures
			// never go through the instanceof chain.
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							// Starting at null lets the finally block tell whether create()
							// succeeded. If create() throws, bean stays null and no removal is
							// attempted.
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								// A new bean is created per call rather than cached. This is why
								// the wrapper holds no bean reference and needs no lifecycle
								// management of its own.
								bean = home.create();
								return bean.getWfDefList(signedToken,
										logicalContext, serviceProfileName,
										isSearchSubtree);
							} finally {
								// The finally block runs after both a normal return and a thrown
								// exception, so the bean is removed either way. Only
								// RemoveException is caught here. A RemoteException from remove()
								// would leave the finally block and replace the result or the
								// exception already in flight.
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			// getException returns the checked exception thrown inside run(), for example a
			// RemoteException from create() or an ApplicationException from the bean call.
			Exception e = pe.getException();
			// The casts only satisfy the compiler; the same exception object is rethrown whatever
			// branch matches. An exception that matches none of the earlier tests reaches the last
			// branch and is cast to the last type without a test.
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Fetches one definition by its DistinguishedName. This method adds AppProcessingException to
	 * the unwrap chain, tested before ApplicationException.
	 */
	@Override
	public CustomProcess getWfDef(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDefDN)
			throws RemoteException, AppProcessingException,
			ApplicationException, EnroleAuthorizationException {
		try {
			return (CustomProcess) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getWfDef(signedToken, wfDefDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Boolean query; the primitive result has to cross the Object-returning run() method, so it is
	 * boxed inside the action and unboxed outside.
	 */
	@Override
	public boolean isWfDefExist(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext,
			final String wfName)
			throws RemoteException, ApplicationException,
			EnroleAuthorizationException {
		try {
			Boolean exist = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								// run() must return an Object, so the primitive is wrapped here.
								// The cast to Boolean on the doAs result then always matches when
								// run() completes normally.
								return new Boolean(bean.isWfDefExist(
										signedToken, logicalContext, wfName));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			// Unboxing happens only on the success path. On failure, control has already jumped to
			// the catch block and exist is never read.
			return exist.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Returns the CustomProcess that the bean returns, not the customProcess argument, so callers
	 * should use the returned object for any state the bean fills in.
	 */
	@Override
	public CustomProcess addWfDef(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext,
			final CustomProcess customProcess)
			throws RemoteException, AppProcessingException,
			ApplicationException, EnroleAuthorizationException {
		try {
			return (CustomProcess) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.addWfDef(signedToken,
										logicalContext, customProcess);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * The bean call returns nothing. run() returns null and the doAs result is discarded, so no
	 * cast is needed on this path.
	 */
	@Override
	public void modifyWfDef(
			final AuthenticationObject signedToken,
			final CustomProcess customProcess)
			throws RemoteException, AppProcessingException,
			ApplicationException, EnroleAuthorizationException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
					try {
						bean = home.create();
						bean.modifyWfDef(signedToken, customProcess);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
							// ignore
						}
					}
				}
			});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Two different removals happen here. removeWfDef asks the bean to act on the definition named
	 * by wfDefDN, and the finally block then removes the temporary session bean itself.
	 */
	@Override
	public void removeWfDef(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDefDN)
			throws RemoteException, AppProcessingException,
			ApplicationException, EnroleAuthorizationException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
					try {
						bean = home.create();
						bean.removeWfDef(signedToken, wfDefDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
							// ignore
						}
					}
				}
			});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Declares only RemoteException and EnroleAuthorizationException. Any other checked exception
	 * from the bean or from create() is therefore cast to EnroleAuthorizationException in the
	 * catch block. searchAuthHandle is forwarded to the bean without being used here.
	 */
	@Override
	public Collection getSysUserPersonByFilter(
			final AuthenticationObject authObj,
			final CompoundDN logicalContext,
			final String filter,
			final Handle searchAuthHandle)
			throws RemoteException, EnroleAuthorizationException {
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getSysUserPersonByFilter(authObj,
										logicalContext, filter, searchAuthHandle);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Same shape as the system-user search above, with the same two-type unwrap; only the
	 * delegated bean method differs.
	 */
	@Override
	public Collection getWorkOrderPersonByFilter(
			final AuthenticationObject authObj,
			final CompoundDN logicalContext,
			final String filter,
			final Handle searchAuthHandle)
			throws RemoteException, EnroleAuthorizationException {
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getWorkOrderPersonByFilter(authObj,
										logicalContext, filter, searchAuthHandle);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (EnroleAuthorizationException) e;
		}
	}

	/**
	 * Permission check for a named operation in a logical context, returned through the same
	 * Boolean boxing and unboxing round trip as isWfDefExist.
	 */
	@Override
	public boolean isOperationAllowed(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext,
			final String operation)
			throws RemoteException, ApplicationException,
			EnroleAuthorizationException {
		try {
			Boolean isAllowed = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isOperationAllowed(
										signedToken, logicalContext, operation));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			return isAllowed.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Declares AppProcessingException as its last type, so that is the type any unmatched checked
	 * exception is cast to. EnroleAuthorizationException is not declared here.
	 */
	@Override
	public Collection getPolicyNamesByWfProcess(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDN)
			throws RemoteException, ApplicationException,
			AppProcessingException {
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getPolicyNamesByWfProcess(
										signedToken, wfDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Same lookup shape and unwrap order as getPolicyNamesByWfProcess; only the bean method called
	 * differs.
	 */
	@Override
	public Collection getParentWfNamesByWfProcess(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDN)
			throws RemoteException, ApplicationException,
			AppProcessingException {
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getParentWfNamesByWfProcess(
										signedToken, wfDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Returns the bean's DistinguishedName result as is; a null from the bean passes through the
	 * cast unchanged.
	 */
	@Override
	public DistinguishedName getWfOrganizationDN(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDN)
			throws RemoteException, ApplicationException,
			AppProcessingException {
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getWfOrganizationDN(signedToken, wfDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Forwards serviceProfileName and returns the bean's String result unchanged, including null.
	 */
	@Override
	public String getAccountProfileName(
			final AuthenticationObject signedToken,
			final String serviceProfileName)
			throws RemoteException, ApplicationException,
			EnroleAuthorizationException {
		try {
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getAccountProfileName(signedToken, serviceProfileName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Class-level permission check on the workflow named by wfDN; the boolean crosses run() boxed
	 * as a Boolean.
	 */
	@Override
	public boolean isClassOpAllowed(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDN,
			final String operation) throws RemoteException,
			ApplicationException, EnroleAuthorizationException {
		try {
			Boolean isAllowed = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isClassOpAllowed(signedToken, wfDN, operation));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			return isAllowed.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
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
	 * Attribute-level variant of the permission check, forwarding both attributeName and operation
	 * in the order the bean expects.
	 */
	@Override
	public boolean isAttributeOpAllowed(
			final AuthenticationObject signedToken,
			final DistinguishedName wfDN,
			final String attributeName,
			final String operation) throws RemoteException,
			ApplicationException, EnroleAuthorizationException {
		try {
			Boolean isAllowed = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isAttributeOpAllowed(
										signedToken, wfDN, attributeName, operation));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			return isAllowed.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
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
	 * The unwrap order is reversed here: EnroleAuthorizationException is tested first and
	 * RemoteException is the type reached without a test. Since the same object is rethrown either
	 * way, this changes only what an unexpected type is cast to.
	 */
	@Override
	public boolean isAttributeOpAllowedAtContainer(
			final AuthenticationObject signedToken,
			final DistinguishedName containerDN,
			final String attributeName,
			final String operation)throws EnroleAuthorizationException, ApplicationException, RemoteException {
		try {
			Boolean isAllowed = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isAttributeOpAllowedAtContainer(
										signedToken, containerDN, attributeName, operation));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			return isAllowed.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (RemoteException) e;
		}
	}
	
	/**
	 * Five values are passed straight through. The unwrap chain covers four declared types, with
	 * AppProcessingException as the type reached without a test.
	 */
	@Override
	public CustomProcess getOperationCustomProcess(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final String operationName,
			final String entityTypeName,
			final String entityName) throws RemoteException,
			ApplicationException, EnroleAuthorizationException,
			AppProcessingException {
		try {
			return (CustomProcess) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getOperationCustomProcess(
										signedToken, tenantDN, operationName,
										entityTypeName, entityName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else
				throw (AppProcessingException) e;
		}
	}
	
	/**
	 * Same arguments and unwrap order as getOperationCustomProcess, but it returns the
	 * ObjectProfileOperation from the bean.
	 */
	@Override
	public ObjectProfileOperation getOperation(
			final AuthenticationObject signedToken, 
			final DistinguishedName tenantDN,
			final String operationName, 
			final String entityTypeName, 
			final String entityName) 
				throws RemoteException, 
					   ApplicationException, 
					   EnroleAuthorizationException, 
					   AppProcessingException{
		try {
			return (ObjectProfileOperation) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getOperation(
										signedToken, tenantDN, operationName,
										entityTypeName, entityName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else
				throw (AppProcessingException) e;
		}
	}
	
	
	public DistinguishedName saveOperation(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final String operationName, 
			final String customProcessXML,
			final String entityTypeName, 
			final String entityName)
			throws RemoteException, 
				   EnroleAuthorizationException, 
				   AppProcessingException, 
				   ApplicationException {
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.saveOperation(
										signedToken, 
										tenantDN, 
										operationName, 
										customProcessXML, 
										entityTypeName, 
										entityName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			// The test order here puts EnroleAuthorizationException and AppProcessingException
			// before the fallback cast to ApplicationException.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (ApplicationException) e;
		}
	}
	
	/**
	 * Boolean result for the tenant, operation and entity triple, crossing run() as a Boolean like
	 * the other predicates.
	 */
	@Override
	public boolean isNewOperation(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final String operationName, 
			final String entityTypeName, 
			final String entityName)
			throws RemoteException, 
				   ApplicationException, 
				   EnroleAuthorizationException, 
				   AppProcessingException {
		try {
			Boolean isNewOp = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isNewOperation(
										signedToken,
										tenantDN,
										operationName,
										entityTypeName,
										entityName));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			return isNewOp.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof EnroleAuthorizationException)
				throw (EnroleAuthorizationException) e;
			else
				throw (AppProcessingException) e;
		}
	}

	/**
	 * Declares neither EnroleAuthorizationException nor a specific authorization type. Unmatched
	 * checked exceptions are cast to ApplicationException, the last type in its chain.
	 */
	@Override
	public Collection getOperationsFromDirectory(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final String entityTypeName, 
			final String entityName
	) throws RemoteException, AppProcessingException, ApplicationException {
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getOperationsFromDirectory(signedToken, tenantDN, entityTypeName, entityName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else
				throw (ApplicationException) e;
		}
	}
	
	/**
	 * Checks whether a process of the given workflow definition is running.
	 * @param signedToken
	 * @param wfDefdn
	 * @throws ApplicationException
	 * @throws RemoteException
	 */
	@Override
	public boolean isProcessRunning(
			final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken,
			final DistinguishedName wfDefdn)
	throws RemoteException, ApplicationException {
		// Only RemoteException and ApplicationException are declared. Any other checked exception
		// from the bean reaches the final cast to ApplicationException.
		try {
			Boolean isRunning = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
									return new Boolean(bean.isProcessRunning(signedToken, wfDefdn));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			// Unboxed only when the privileged action finished normally; run() always returns a
			// non-null Boolean on that path.
			return isRunning.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}
	
	/**
	 * Returns the home of the temporary bean created inside the action, not the home field
	 * directly. Only RemoteException is declared, so every checked exception, including one from
	 * create(), is cast to it.
	 */
	@Override
	public javax.ejb.EJBHome getEJBHome() throws RemoteException {
		try {
			return (javax.ejb.EJBHome) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getEJBHome();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * The key comes from a bean created for this call alone, and that bean is removed in the
	 * finally block right after the key is read.
	 */
	@Override
	public Object getPrimaryKey() throws RemoteException {
		try {
			return Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getPrimaryKey();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * This wrapper holds no bean, so remove() creates one and removes it immediately. No bean
	 * obtained by an earlier call is affected, since every earlier call already removed its own.
	 */
	@Override
	public void remove() throws RemoteException, RemoveException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
					try {
						bean = home.create();
						bean.remove();
						// Clearing the reference after a successful remove() stops the finally
						// block from removing the same bean twice. If remove() throws, bean stays
						// non-null, so the finally block tries once more, ignores a
						// RemoveException from that retry, and the first exception propagates.
						bean = null;
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
							// ignore
						}
					}
				}
			});
		} catch (java.security.PrivilegedActionException pe) {
			// Unlike the business methods, RemoveException is an expected outcome here and is
			// rethrown to the caller rather than swallowed.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (RemoveException) e;
		}
	}

	/**
	 * The handle is read from the temporary bean before the finally block removes that same bean,
	 * and is then returned to the caller.
	 */
	@Override
	public Handle getHandle() throws RemoteException {
		try {
			return (Handle) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return bean.getHandle();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Compares other against the bean newly created for this call, not against this wrapper
	 * object.
	 */
	@Override
	public boolean isIdentical(final javax.ejb.EJBObject other)
			throws RemoteException {
		try {
			Boolean ret = (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isIdentical(other));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
									// ignore
								}
							}
						}
					});
			// Unboxed only on success. A failure goes to the catch block, where every checked
			// exception is cast to RemoteException, the only declared type.
			return ret.booleanValue();
		} catch (java.security.PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}
}
