/*
 * Runs each operation of the remote service-manager interface on a new session bean, under a
 * stored JAAS Subject. Every method copies its arguments into final locals and passes an anonymous
 * PrivilegedExceptionAction to Subject.doAs. The action creates a bean from the shared home, calls
 * the method of the same name with the same arguments, and removes the bean in a finally block.
 * Checked exceptions from inside the action reach the caller wrapped in PrivilegedActionException.
 * Each method unwraps them and rethrows them as the types it declares. The subject and home are
 * set once by the constructor and shared by all calls, and no bean is kept between calls.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.service.ComplianceAlertWorkflow;
import com.ibm.itim.apps.ejb.service.ManualService;
import com.ibm.itim.apps.ejb.service.RecertificationConfiguration;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Implements the remote ServiceManager interface itself, so it can be used wherever a bean
 * reference of that type is expected. The only state is the two fields set at construction, so
 * concurrent calls share no bean instance and each works on its own.
 */
public class ServiceManager implements com.ibm.itim.apps.ejb.service.ServiceManager {

	/**
	 * Identity passed to Subject.doAs on every delegated call. Its principals are bound to the
	 * access control context while the bean is created, invoked and removed, and unbound again
	 * when doAs returns.
	 */
	private Subject securitySubject;

	/**
	 * Factory used to create a new bean at the start of every delegated call. It is assigned only
	 * in the constructor and never replaced, so every method reaches beans from the same home.
	 */
	private com.ibm.itim.apps.ejb.service.ServiceManagerHome home;

	/**
	 * Package-private, so instances are built only from inside this package. Neither argument is
	 * checked here. A null home would show up on the first delegated call, as a
	 * NullPointerException coming out of doAs, not at construction.
	 */
	ServiceManager(Subject securitySubject,
			com.ibm.itim.apps.ejb.service.ServiceManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * Sends the service DN, schedule date, custom attributes and compliance-alert workflow to the
	 * bean unchanged and in the same order. The bean method returns nothing, so the action returns
	 * null and the result of doAs is discarded.
	 */
	public void enforcePolicyService(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN,
			final Date scheduleDate,
			final Collection custAttrs,
			final ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException {
		// The anonymous action reads these final locals. They hold the same references as the
		// parameters, so a caller that changes the custAttrs collection before the bean call reads
		// it still affects what the bean sees.
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		final Date finalScheduleDate = scheduleDate;
		final Collection finalCustAttrs = custAttrs;
		final ComplianceAlertWorkflow finalComplianceAlertWorkflow = complianceAlertWorkflow;
		try {
			// doAs runs the action with securitySubject bound. Checked exceptions thrown by
			// create, the bean call or the inner remove leave doAs wrapped in
			// PrivilegedActionException. Unchecked exceptions pass through doAs unwrapped and skip
			// the catch below.
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					// Starts as null so the finally block can tell whether create succeeded. If
					// create throws, no bean exists and nothing is removed.
					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						// A new bean for every call means that any state set on one bean never
						// carries over to the next method invoked on this wrapper.
						bean = home.create();
						bean.enforcePolicyService(finalSignedToken,
								finalServiceDN, finalScheduleDate,
								finalCustAttrs, finalComplianceAlertWorkflow);
						return null;
					} finally {
						// remove runs on both the normal and the exceptional path, so the bean is
						// released either way. A RemoveException here is swallowed, so it cannot
						// hide the returned value or the exception already in flight. A
						// RemoteException from remove is not caught, and it would leave run in
						// their place.
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			// The wrapped exception is tested first for RemoteException, then for
			// AuthorizationException. Anything else is cast to ApplicationException. The cast does
			// not change the object, so the caller receives the same instance the bean threw, now
			// under its declared type.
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
	 * Same flow as enforcePolicyService, but keyed by a tenant DN instead of a service DN. The
	 * other four arguments reach the bean in the same positions, and the three declared exception
	 * types are unwrapped in the same order.
	 */
	public void enforcePolicyGlobal(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN,
			final Date scheduleDate,
			final Collection custAttrs,
			final ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalTenantDN = tenantDN;
		final Date finalScheduleDate = scheduleDate;
		final Collection finalCustAttrs = custAttrs;
		final ComplianceAlertWorkflow finalComplianceAlertWorkflow = complianceAlertWorkflow;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.enforcePolicyGlobal(finalSignedToken,
								finalTenantDN, finalScheduleDate,
								finalCustAttrs, finalComplianceAlertWorkflow);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Returns the Collection the bean returns. It passes through doAs as an Object and is cast
	 * back, so a null from the bean arrives here as null. Only RemoteException is tested when
	 * unwrapping, and every other wrapped checked exception is rethrown as ApplicationException.
	 */
	public Collection getServiceProfiles(final AuthenticationObject signedToken)
			throws RemoteException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceProfiles(finalSignedToken);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Overload with a tenant DN. It forwards the token and the tenant DN and returns the bean's
	 * Collection unchanged. No AuthorizationException is declared, so the unwrapping has only the
	 * RemoteException branch and the ApplicationException fallback.
	 */
	public Collection getServiceProfilesThatHaveAccountProfiles(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalTenantDN = tenantDN;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean
										.getServiceProfilesThatHaveAccountProfiles(
												finalSignedToken, finalTenantDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Overload without a tenant DN. It calls the bean's one-argument variant, so any difference in
	 * the results from the tenant overload comes from the bean and not from this wrapper.
	 */
	public Collection getServiceProfilesThatHaveAccountProfiles(
			final AuthenticationObject signedToken) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean
										.getServiceProfilesThatHaveAccountProfiles(finalSignedToken);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Unlike most methods here, the service DN arrives as a String, and it is passed to the bean
	 * as given without being parsed. The Service the bean returns comes back from doAs as an
	 * Object and is cast. A RemoteException or AuthorizationException is rethrown as is, and any
	 * other wrapped exception is rethrown as ApplicationException.
	 */
	public Service getService(final AuthenticationObject signedToken,
			final String serviceDN) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalServiceDN = serviceDN;
		try {
			return (Service) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getService(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Same string-DN lookup as getService, but returns a ServiceProfile. How the string maps to a
	 * profile is decided entirely by the bean. The three declared exception types are unwrapped in
	 * the order RemoteException, AuthorizationException, ApplicationException.
	 */
	public ServiceProfile getServiceProfile(
			final AuthenticationObject signedToken, final String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalServiceDN = serviceDN;
		try {
			return (ServiceProfile) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceProfile(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Built the same way as getServiceProfile and differs only in the bean method it calls,
	 * getHostedServiceProfile. Both take the DN as a String and return the bean's ServiceProfile
	 * cast from the result of doAs.
	 */
	public ServiceProfile getHostedServiceProfile(
			final AuthenticationObject signedToken, final String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalServiceDN = serviceDN;
		try {
			return (ServiceProfile) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getHostedServiceProfile(
										finalSignedToken, finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Sends the whole DN collection in a single bean call and returns the bean's Map as is. An
	 * empty collection is forwarded like any other. Unwrapping tests AuthorizationException before
	 * RemoteException, the reverse of most methods here, and falls back to ApplicationException.
	 */
	public Map getServiceNames(final AuthenticationObject signedToken,
			final Collection serviceDns) throws AuthorizationException,
			RemoteException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final Collection finalServiceDns = serviceDns;
		try {
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceNames(finalSignedToken,
										finalServiceDns);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Forwards srvDN as a String and returns the DistinguishedName the bean reports. It unwraps
	 * exceptions in the same order as getServiceNames: AuthorizationException first, then
	 * RemoteException, then ApplicationException by cast.
	 */
	public DistinguishedName getServiceParent(
			final AuthenticationObject signedToken, final String srvDN)
			throws AuthorizationException, RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalSrvDN = srvDN;
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceParent(finalSignedToken,
										finalSrvDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * The bean's primitive boolean is boxed into a Boolean because run must return an Object, then
	 * unboxed with booleanValue. run always returns a new Boolean on the success path, so the
	 * unboxing never sees null. For example, a false from the bean becomes Boolean false and then
	 * false again here.
	 */
	public boolean isClassOperationAllowed(
			final AuthenticationObject signedToken, final String serviceDN,
			final String operation) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalServiceDN = serviceDN;
		final String finalOperation = operation;
		try {
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isClassOperationAllowed(
										finalSignedToken, finalServiceDN,
										finalOperation));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					})).booleanValue();
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Asks the bean to add the Service under containerDN and returns the DistinguishedName the
	 * bean assigns. Four checked types are unwrapped. RemoteException, ApplicationException and
	 * AuthorizationException are tested with instanceof, and SchemaViolationException is reached
	 * only by the final cast.
	 */
	public DistinguishedName addService(
			final AuthenticationObject signedToken,
			final DistinguishedName containerDN, final Service subject)
			throws RemoteException, ApplicationException,
			AuthorizationException, SchemaViolationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalContainerDN = containerDN;
		final Service finalSubject = subject;
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.addService(finalSignedToken,
										finalContainerDN, finalSubject);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			else
				throw (SchemaViolationException) e;
		}
	}

	/**
	 * Forwards the service DN for removal and returns nothing, so the action yields null.
	 * Unwrapping tests RemoteException, then ApplicationException, and casts anything else to
	 * AuthorizationException.
	 */
	public void removeService(final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.removeService(finalSignedToken, finalServiceDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Sends only the token and the whole Service object. No separate DN argument exists, so which
	 * entry the bean updates depends on what the Service object carries. The unwrap order is the
	 * same as in removeService.
	 */
	public void updateService(final AuthenticationObject signedToken,
			final Service subject) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final Service finalSubject = subject;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.updateService(finalSignedToken, finalSubject);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Returns the bean's boolean result for the given profile name and Service, boxed through doAs
	 * and unboxed as in isClassOperationAllowed. After RemoteException and ApplicationException
	 * are ruled out, any other wrapped exception is cast to RemoteServicesException.
	 */
	public boolean test(final AuthenticationObject signedToken,
			final String serviceProfileName, final Service subject)
			throws RemoteException, ApplicationException,
			RemoteServicesException {
		final AuthenticationObject finalSignedToken = signedToken;
		final String finalServiceProfileName = serviceProfileName;
		final Service finalSubject = subject;
		try {
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.test(finalSignedToken,
										finalServiceProfileName, finalSubject));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					})).booleanValue();
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (RemoteServicesException) e;
		}
	}

	/**
	 * Forwards the service DN and returns the bean's Collection unchanged. Only two types are
	 * declared, so anything that is not a RemoteException is rethrown as ApplicationException.
	 */
	public Collection getServicePrerequisites(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServicePrerequisites(
										finalSignedToken, finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Returns the bean's boolean through the same boxing and unboxing used by the other boolean
	 * methods. Unwrapping tests RemoteException and then ApplicationException, and casts anything
	 * else to AuthorizationException.
	 */
	public boolean isPasswordRequired(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isPasswordRequired(
										finalSignedToken, finalServiceDN));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					})).booleanValue();
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Forwards the service DN and returns the bean's Collection as is. It differs from
	 * getOwnedAccountDN and getOrphanedAccountDN only in the bean method it calls, and all three
	 * unwrap the same two exception types.
	 */
	public Collection getAllAccountDN(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getAllAccountDN(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Same shape as getAllAccountDN. It calls getOwnedAccountDN on the bean and returns its
	 * Collection cast from the result of doAs.
	 */
	public Collection getOwnedAccountDN(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getOwnedAccountDN(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Same shape as getAllAccountDN. It calls getOrphanedAccountDN on the bean and returns its
	 * Collection cast from the result of doAs.
	 */
	public Collection getOrphanedAccountDN(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getOrphanedAccountDN(
										finalSignedToken, finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Passes the rule together with the logical context and returns the AdoptionPolicy the bean
	 * gives back, not the rule argument. Callers that need what the bean stored must read the
	 * return value.
	 */
	public AdoptionPolicy addAdoptionRule(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext, final AdoptionPolicy rule)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		final AdoptionPolicy finalRule = rule;
		try {
			return (AdoptionPolicy) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.addAdoptionRule(finalSignedToken,
										finalLogicalContext, finalRule);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Looks up an adoption rule by service DN within the logical context. If the third argument is
	 * a null literal, this overload and the String one are equally specific, and the compiler
	 * rejects the call unless the null is cast to one type.
	 */
	public AdoptionPolicy getAdoptionRule(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext, final DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (AdoptionPolicy) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getAdoptionRule(finalSignedToken,
										finalLogicalContext, finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Overload keyed by a profile name String instead of a service DN. Java chooses between the
	 * two getAdoptionRule methods by the static type of the third argument, and both reach the
	 * bean's overload of the same signature.
	 */
	public AdoptionPolicy getAdoptionRule(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext, final String profileName)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		final String finalProfileName = profileName;
		try {
			return (AdoptionPolicy) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getAdoptionRule(finalSignedToken,
										finalLogicalContext, finalProfileName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Needs only the token and the logical context, and it forwards them to the bean's
	 * getSystemAdoptionRule. The AdoptionPolicy it returns is cast from the result of doAs.
	 */
	public AdoptionPolicy getSystemAdoptionRule(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		try {
			return (AdoptionPolicy) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getSystemAdoptionRule(
										finalSignedToken, finalLogicalContext);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Sends the policy DN and the new rule to the bean and returns nothing. Exceptions are
	 * unwrapped in the order RemoteException, AuthorizationException, ApplicationException.
	 */
	public void updateAdoptionRule(final AuthenticationObject signedToken,
			final DistinguishedName dn, final AdoptionPolicy newRule)
			throws RemoteException, AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalDn = dn;
		final AdoptionPolicy finalNewRule = newRule;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.updateAdoptionRule(finalSignedToken, finalDn,
								finalNewRule);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Forwards the policy DN for removal. The action returns null because the bean call is void,
	 * and doAs's result is ignored.
	 */
	public void removeAdoptionRule(final AuthenticationObject signedToken,
			final DistinguishedName policyDN) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalPolicyDN = policyDN;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.removeAdoptionRule(finalSignedToken, finalPolicyDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Forwards the logical context, the configuration and the services collection, and returns the
	 * RecertPolicy the bean produces. Unwrapping tests RemoteException, then ApplicationException,
	 * and casts anything else to AuthorizationException.
	 */
	public RecertPolicy addRecertPolicy(
			final AuthenticationObject signedToken,
			final CompoundDN logicalContext,
			final RecertificationConfiguration recertConfig,
			final Collection services) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		final RecertificationConfiguration finalRecertConfig = recertConfig;
		final Collection finalServices = services;
		try {
			return (RecertPolicy) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.addRecertPolicy(finalSignedToken,
										finalLogicalContext, finalRecertConfig,
										finalServices);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Returns a RecertificationConfiguration, not a RecertPolicy, for the given service DN. The
	 * object is cast from the result of doAs just as the bean returned it.
	 */
	public RecertificationConfiguration getRecertPolicy(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (RecertificationConfiguration) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getRecertPolicy(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * The only method here that takes no AuthenticationObject. The bean receives only the logical
	 * context and the policy name, so the only caller identity attached to the call is the one
	 * doAs binds from securitySubject.
	 */
	public Collection getRecertPolicies(final CompoundDN logicalContext,
			final String policyName) throws RemoteException,
			AuthorizationException, ApplicationException {
		final CompoundDN finalLogicalContext = logicalContext;
		final String finalPolicyName = policyName;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getRecertPolicies(finalLogicalContext,
										finalPolicyName);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Passes a RecertPolicy to the bean and returns the RecertificationConfiguration the bean
	 * derives from it. Exceptions are unwrapped in the order RemoteException,
	 * AuthorizationException, ApplicationException.
	 */
	public RecertificationConfiguration getRecertConfiguration(
			final AuthenticationObject signedToken,
			final RecertPolicy recertPolicy) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final RecertPolicy finalRecertPolicy = recertPolicy;
		try {
			return (RecertificationConfiguration) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getRecertConfiguration(
										finalSignedToken, finalRecertPolicy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * The bean receives all four arguments: token, policy DN, configuration and services. This
	 * wrapper does not check that the configuration or services belong to the policy DN.
	 */
	public void removeRecertPolicy(final AuthenticationObject signedToken,
			final DistinguishedName policyDN,
			final RecertificationConfiguration recertConfig,
			final Collection services) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalPolicyDN = policyDN;
		final RecertificationConfiguration finalRecertConfig = recertConfig;
		final Collection finalServices = services;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.removeRecertPolicy(finalSignedToken,
								finalPolicyDN, finalRecertConfig, finalServices);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Forwards five arguments, including both a logical context and a policy DN, to the bean's
	 * updateRecertPolicy. It returns nothing, and the action yields null.
	 */
	public void updateRecertPolicy(final AuthenticationObject signedToken,
			final CompoundDN logicalContext, final DistinguishedName dn,
			final RecertificationConfiguration newRecertConfig,
			final Collection services) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalLogicalContext = logicalContext;
		final DistinguishedName finalDn = dn;
		final RecertificationConfiguration finalNewRecertConfig = newRecertConfig;
		final Collection finalServices = services;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.updateRecertPolicy(finalSignedToken,
								finalLogicalContext, finalDn,
								finalNewRecertConfig, finalServices);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Service-scoped overload. It forwards the service DN and returns the ComplianceAlertWorkflow
	 * the bean reports. Any wrapped exception that is not a RemoteException is rethrown as
	 * ApplicationException.
	 */
	public ComplianceAlertWorkflow getCAProcess(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (ComplianceAlertWorkflow) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getCAProcess(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Overload without a service DN, forwarding only the token. Any difference in results from the
	 * DN overload comes from the bean's one-argument method.
	 */
	public ComplianceAlertWorkflow getCAProcess(
			final AuthenticationObject signedToken) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		try {
			return (ComplianceAlertWorkflow) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getCAProcess(finalSignedToken);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Forwards the service DN and returns the DistinguishedName the bean computes. Only
	 * RemoteException and ApplicationException are declared and unwrapped.
	 */
	public DistinguishedName getHostedServiceDN(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getHostedServiceDN(finalSignedToken,
										finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Four-argument overload. The scope is a primitive int copied into a final local, and its
	 * allowed values are defined by the bean, not checked here. The Collection result is cast from
	 * the result of doAs.
	 */
	public Collection getServiceInstances(
			final AuthenticationObject signedToken,
			final CompoundDN compDN, final String serviceProfile,
			final int scope) throws RemoteException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalCompDN = compDN;
		final String finalServiceProfile = serviceProfile;
		final int finalScope = scope;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceInstances(finalSignedToken,
										finalCompDN, finalServiceProfile,
										finalScope);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Six-argument overload adding a service name, an account profile and a profile. Java tells
	 * the two getServiceInstances overloads apart by the number of arguments, so they never clash
	 * at a call site.
	 */
	public Collection getServiceInstances(
			final AuthenticationObject signedToken,
			final CompoundDN compDN, final String serviceName,
			final String accountProfile, final String profile, final int scope)
			throws RemoteException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final CompoundDN finalCompDN = compDN;
		final String finalServiceName = serviceName;
		final String finalAccountProfile = accountProfile;
		final String finalProfile = profile;
		final int finalScope = scope;
		try {
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceInstances(finalSignedToken,
										finalCompDN, finalServiceName,
										finalAccountProfile, finalProfile,
										finalScope);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Forwards the tenant DN and returns the bean's RecertificationConfiguration. Unwrapping tests
	 * RemoteException, then ApplicationException, and casts anything else to
	 * AuthorizationException.
	 */
	public RecertificationConfiguration getGlobalRecertificationConfiguration(
			final AuthenticationObject signedToken,
			final DistinguishedName tenantDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalTenantDN = tenantDN;
		try {
			return (RecertificationConfiguration) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean
										.getGlobalRecertificationConfiguration(
												finalSignedToken, finalTenantDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Service-level counterpart of getGlobalRecertificationConfiguration. It forwards the service
	 * DN instead of a tenant DN and unwraps exceptions in the same order.
	 */
	public RecertificationConfiguration getServiceRecertificationConfiguration(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			return (RecertificationConfiguration) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getServiceRecertificationConfiguration(
										finalSignedToken, finalServiceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Adds the ManualService under containerDN through the bean and returns the DN the bean
	 * assigns. Exceptions are unwrapped in the order RemoteException, AuthorizationException,
	 * ApplicationException.
	 */
	public DistinguishedName addManualService(
			final AuthenticationObject signedToken,
			final DistinguishedName containerDN,
			final ManualService manualService) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalContainerDN = containerDN;
		final ManualService finalManualService = manualService;
		try {
			return (DistinguishedName) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.addManualService(finalSignedToken,
										finalContainerDN, finalManualService);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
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
	 * Forwards the DN of the manual service to be removed. The action returns null, and the three
	 * declared exception types are unwrapped as in addManualService.
	 */
	public void removeManualService(final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.removeManualService(finalSignedToken, finalServiceDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Sends the whole ManualService object without a separate DN, so what the bean updates depends
	 * on the object's contents. It returns nothing.
	 */
	public void updateManualService(final AuthenticationObject signedToken,
			final ManualService manualService) throws RemoteException,
			AuthorizationException, ApplicationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final ManualService finalManualService = manualService;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.updateManualService(finalSignedToken,
								finalManualService);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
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
	 * Argument order here is configuration then tenant DN, while
	 * setServiceRecertificationConfiguration takes the DN first. Both are passed to the bean in
	 * the order received.
	 */
	public void setGlobalRecertificationConfiguration(
			final AuthenticationObject signedToken,
			final RecertificationConfiguration recertConfig,
			final DistinguishedName tenantDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final RecertificationConfiguration finalRecertConfig = recertConfig;
		final DistinguishedName finalTenantDN = tenantDN;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.setGlobalRecertificationConfiguration(
								finalSignedToken, finalRecertConfig, finalTenantDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Passes the service DN and then the configuration to the bean. Unwrapping tests
	 * RemoteException and then ApplicationException, and casts anything else to
	 * AuthorizationException.
	 */
	public void setServiceRecertificationConfiguration(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN,
			final RecertificationConfiguration recertConfig) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		final RecertificationConfiguration finalRecertConfig = recertConfig;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.setServiceRecertificationConfiguration(
								finalSignedToken, finalServiceDN,
								finalRecertConfig);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Forwards only the service DN, so the bean decides what removal means for that service.
	 * Nothing is returned, and the action yields null.
	 */
	public void removeServiceRecertificationConfiguration(
			final AuthenticationObject signedToken,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final DistinguishedName finalServiceDN = serviceDN;
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.removeServiceRecertificationConfiguration(
								finalSignedToken, finalServiceDN);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}

	/**
	 * Creates a bean only to ask it for its home, and removes that bean before the value returns
	 * to the caller. Only RemoteException is declared, so the wrapped exception is cast to it
	 * directly with no instanceof test.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		try {
			return (EJBHome) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getEJBHome();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Returns the primary key reported by the bean created for this call. That bean is removed in
	 * the finally block before the key reaches the caller.
	 */
	public Object getPrimaryKey() throws RemoteException {
		try {
			return Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getPrimaryKey();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * This wrapper keeps no bean of its own, so remove creates one and removes it directly. The
	 * finally block serves only as a fallback if that first removal fails.
	 */
	public void remove() throws RemoteException, RemoveException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
					try {
						bean = home.create();
						bean.remove();
						// Clearing bean after a successful remove stops the finally block from
						// removing it a second time. If the first remove throws, bean stays set,
						// and the finally block tries once more.
						bean = null;
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {
			// Unlike every other method, a RemoveException from the direct remove call is not
			// swallowed. It leaves run, is wrapped by doAs, and reaches the caller through this
			// cast.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (RemoveException) e;
		}
	}

	/**
	 * Returns the handle of the bean created for this call. The handle is obtained before the
	 * finally block removes that bean, and it is returned afterwards.
	 */
	public Handle getHandle() throws RemoteException {
		try {
			return (Handle) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return bean.getHandle();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Compares the argument with a bean newly created for this call, not with anything the wrapper
	 * holds, and then removes that bean. The boolean is boxed through doAs and unboxed before it
	 * returns.
	 */
	public boolean isIdentical(final EJBObject ejbObject)
			throws RemoteException {
		final EJBObject finalEjbObject = ejbObject;
		try {
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isIdentical(finalEjbObject));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					})).booleanValue();
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	public Boolean isCircularDependent(
			final AuthenticationObject signedToken,
			final Service serv,
			final DistinguishedName servDN) throws RemoteException,
			ApplicationException, AuthorizationException {
		final AuthenticationObject finalSignedToken = signedToken;
		final Service service = serv;
		final DistinguishedName serviceDN = servDN;
		Boolean flag = new Boolean(false);
		try {
			// Unlike the other boolean-style methods, the bean already returns a Boolean object,
			// which is passed back without unboxing. A null from the bean therefore reaches the
			// caller as null.
			return (Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {

							com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
							try {
								bean = home.create();
								return  bean.isCircularDependent(
										finalSignedToken, service, serviceDN);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException ignore) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			// Wrapped exceptions are tested for RemoteException, then ApplicationException.
			// Anything else is cast to AuthorizationException, matching the declared throws
			// clause.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			else
				throw (AuthorizationException) e;
		}
	}


}
