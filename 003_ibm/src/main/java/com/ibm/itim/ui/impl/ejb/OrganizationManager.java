package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;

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
 * Wrapper around the OrganizationManager session bean. Each call runs as the security subject, creates a bean from
 * the home, delegates to it and removes the bean afterwards.
 *
 */
public class OrganizationManager implements com.ibm.itim.apps.ejb.organization.OrganizationManager {
	/**
	 * Subject under which every delegated bean call runs; bean creation, the business call and
	 * removal all execute inside Subject.doAs with it.
	 */
	private Subject securitySubject;
	/**
	 * Underlying home from which a fresh bean is created for each call; no bean reference is kept
	 * between calls.
	 */
	private com.ibm.itim.apps.ejb.organization.OrganizationManagerHome home;

	/**
	 * Package-private, so instances are built by OrganizationManagerHome.create, which passes on
	 * its own subject and home.
	 */
	OrganizationManager(Subject securitySubject,
			com.ibm.itim.apps.ejb.organization.OrganizationManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * Adds an organizational container at the specified distinguished name
	 * 
	 * @param authObj
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param containerDName
	 *            - location where container to be added
	 * @param newContainer
	 *            - the new container to store
	 * @return a DirectoryObject representing the added container
	 * @exception RemoteException
	 *                - the exception object
	 * @exception AppProcessingException
	 *                - the exception object
	 * @exception SchemaViolationException
	 *                - the exception object
	 * @exception ApplicationException
	 *                - the exception object
	 */
	public DirectoryObject addOrgContainer(final AuthenticationObject authObj,
			final DistinguishedName containerDName,
			final OrganizationalContainer newContainer)
			throws RemoteException, AppProcessingException,
			SchemaViolationException, ApplicationException {
		try {
			// The final locals only give the anonymous action something it can capture; they are
			// the same references passed in, not copies of the objects.
			final AuthenticationObject authObjCopy = authObj;
			final DistinguishedName containerDNameCopy = containerDName;
			final OrganizationalContainer newContainerCopy = newContainer;
			// The home create, the business call and the bean remove all happen inside doAs, so
			// each of them runs with the security subject.
			return (DirectoryObject) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								// If create throws, bean stays null and the finally block skips
								// remove, so only the create failure is reported.
								bean = home.create();
								return bean.addOrgContainer(authObjCopy,
										containerDNameCopy, newContainerCopy);
							} finally {
								try {
									if (bean != null) {
										// Removing the bean here ends its lifetime even when the
										// business call throws; a RemoveException from this
										// cleanup is swallowed so it cannot hide the result or the
										// original exception.
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			// doAs wraps every checked exception from run in PrivilegedActionException; it is
			// unwrapped here so callers see the declared exception types.
			Exception e = pe.getException();
			// Any exception not matched above is cast to ApplicationException; an exception of
			// another type, such as a CreateException from create, ends up as a ClassCastException
			// instead.
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof SchemaViolationException)
				throw (SchemaViolationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Modifies an organizational container.
	 * 
	 * @param authObj
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param container
	 *            - the container with changes to attributes.
	 * @return a DirectoryObject representing the modified container
	 * @exception RemoteException
	 *                - the exception object
	 * @exception AppProcessingException
	 *                - the exception object
	 * @exception SchemaViolationException
	 *                - the exception object
	 * @exception ApplicationException
	 *                - the exception object
	 */
	public DirectoryObject modifyOrgContainer(final AuthenticationObject authObj,
			final OrganizationalContainer container) throws RemoteException,
			AppProcessingException, SchemaViolationException,
			ApplicationException {
		try {
			final AuthenticationObject authObjCopy = authObj;
			final OrganizationalContainer containerCopy = container;
			// Same create, call and remove sequence as addOrgContainer, with the bean discarded
			// after this single call.
			return (DirectoryObject) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.modifyOrgContainer(authObjCopy,
										containerCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// Unwraps the exception thrown inside doAs; anything other than the first three types
			// is cast to ApplicationException.
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof SchemaViolationException)
				throw (SchemaViolationException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Search under the specified parentDName for an organizational container with the given name and profile
	 * 
	 * @param authObj
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param parentDName
	 *            - DN to search under.
	 * @param profile
	 *            - profile of the container.
	 * @param name
	 *            - the name of the container
	 * @return Collection - the search result set
	 * @exception AppProcessingException
	 *                - exception object
	 * @exception RemoteException
	 *                - exception object
	 * @exception ApplicationException
	 *                - exception object
	 */
	public Collection getOrgContainerByName(final AuthenticationObject authObj,
			final DistinguishedName parentDName, final String profile,
			final String name) throws AppProcessingException, RemoteException,
			ApplicationException {
		try {
			final AuthenticationObject authObjCopy = authObj;
			final DistinguishedName parentDNameCopy = parentDName;
			final String profileCopy = profile;
			final String nameCopy = name;
			// The result collection comes straight from the bean call and is returned as is after
			// the bean has been removed.
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getOrgContainerByName(authObjCopy,
										parentDNameCopy, profileCopy, nameCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// Only AppProcessingException and RemoteException are matched; every other exception
			// is cast to ApplicationException.
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Returns the container that matches the tenant ID passed in parameter.
	 * 
	 * @param authObj
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param tenantID
	 *            tenant identifier of the container
	 * @return container that corresponds to the specified tenant ID
	 * @exception AppProcessingException
	 *                - exception object
	 * @exception RemoteException
	 *                - exception object
	 * @exception ApplicationException
	 *                - exception object
	 */
	public OrganizationalContainer getTenantContainer(
			final AuthenticationObject authObj, final String tenantID)
			throws AppProcessingException, RemoteException,
			ApplicationException {
		try {
			final AuthenticationObject authObjCopy = authObj;
			final String tenantIDCopy = tenantID;
			// Returns whatever container the bean returns for the tenant ID; a null result passes
			// through unchanged.
			return (OrganizationalContainer) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getTenantContainer(authObjCopy,
										tenantIDCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Deletes an organizational container.
	 * 
	 * @param authObj
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param orgDName
	 *            - the container to delete
	 * @exception RemoteException
	 *                - the exception object
	 * @exception AppProcessingException
	 *                - the exception object
	 * @exception ModelRemoveException
	 *                - the exception object
	 * @exception ApplicationException
	 *                - the exception object
	 */
	public void deleteOrgContainer(final AuthenticationObject authObj,
			final DistinguishedName orgDName) throws RemoteException,
			AppProcessingException, ModelRemoveException,
			ApplicationException {
		try {
			final AuthenticationObject authObjCopy = authObj;
			final DistinguishedName orgDNameCopy = orgDName;

			// The action returns null because deleteOrgContainer is void; the doAs result is
			// ignored.
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
					try {
						bean = home.create();
						bean.deleteOrgContainer(authObjCopy, orgDNameCopy);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {
			// ModelRemoveException is checked before the fallback cast so that a failed delete
			// keeps its own type.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else if (e instanceof AppProcessingException)
				throw (AppProcessingException) e;
			else if (e instanceof ModelRemoveException)
				throw (ModelRemoveException) e;
			else
				throw (ApplicationException) e;
		}
	}

	/**
	 * Retrieves all the containers from the provided entity DN, to top- level organization
	 * 
	 * @param signedToken
	 *            - Authentication object which contains signedToken, signedTokenType and signature.
	 * @param entityDN
	 *            - DN from which the search must start
	 * @return a collection of containers
	 * @exception RemoteException
	 *                - the exception object
	 * @exception AppProcessingException
	 *                - the exception object
	 * @exception ApplicationException
	 *                - the exception object
	 */
	public java.util.Collection getSelfAndParents(
			final AuthenticationObject signedToken,
			final DistinguishedName entityDN) throws RemoteException,
			AppProcessingException, ApplicationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final DistinguishedName entityDNCopy = entityDN;
			// The parameter named signedToken is the AuthenticationObject and is passed on
			// unchanged.
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getSelfAndParents(signedTokenCopy,
										entityDNCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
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
	 * Returns the name of the entity with the given DN and object category.
	 * 
	 * @param signedToken
	 *            The authentication object
	 * @param dnStr
	 *            the distinguished name of the entity
	 * @param objectCategory
	 *            the object category of the entity
	 * @return the name of the entity
	 * @exception RemoteException
	 *                - the exception object
	 * @exception AppProcessingException
	 *                - the exception object
	 * @exception ApplicationException
	 */
	public String getName(final AuthenticationObject signedToken,
			final String dnStr, final String objectCategory)
			throws RemoteException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final String dnStrCopy = dnStr;
			final String objectCategoryCopy = objectCategory;
			// dnStr and objectCategory are passed on as strings; the name comes from the bean
			// call.
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getName(signedTokenCopy, dnStrCopy,
										objectCategoryCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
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
	 * returns the container profile name for the object category
	 * 
	 * @param signedToken
	 *            the authentication object
	 * @param cat
	 *            the object category
	 * @return the container profile name
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public String getContainerProfile(
			final AuthenticationObject signedToken, final String cat)
			throws RemoteException, ApplicationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final String catCopy = cat;
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getContainerProfile(
										signedTokenCopy, catCopy);
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			// Only RemoteException and ApplicationException are declared, so every other exception
			// is cast to ApplicationException.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (ApplicationException) e;
		}
	}
	
	/**
	 * Reports whether a container exists at the given DN, with the same per-call bean lifecycle as
	 * the other methods.
	 */
	public boolean isContainerExisted(
			final AuthenticationObject signedToken,  final DistinguishedName containerDName)
			throws RemoteException, ApplicationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final DistinguishedName containerDNameCopy = containerDName;
			// The primitive boolean is boxed so it can travel through
			// PrivilegedExceptionAction.run and is unboxed after doAs returns.
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return new Boolean(bean.isContainerExisted(
										signedTokenCopy, containerDNameCopy));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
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
	 * Returns the home of a temporary bean that is removed before this method returns.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		try {
			return (EJBHome) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getEJBHome();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});

		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// Every unwrapped exception is cast to RemoteException, the only checked type declared
			// here.
			throw (RemoteException) e;
		}
	}

	/**
	 * The key belongs to a bean created just for this call and already removed when it is
	 * returned.
	 */
	public Object getPrimaryKey() throws RemoteException {
		try {
			return Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getPrimaryKey();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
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
	 * This does not remove any long-lived bean: it creates a new bean, removes it, and if that
	 * fails the finally block calls remove on that same bean again, swallowing a RemoveException
	 * from that second call.
	 */
	public void remove() throws RemoteException, RemoveException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
					try {
						bean = home.create();
						bean.remove();
						bean = null;
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {
			// A RemoveException from the explicit remove call propagates; one from the cleanup in
			// finally is swallowed.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			else
				throw (RemoveException) e;
		}
	}

	/**
	 * The returned handle refers to a bean that has been removed by the time it is returned.
	 */
	public Handle getHandle() throws RemoteException {
		try {
			return (Handle) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								return bean.getHandle();
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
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
	 * Compares the given object with a bean created for this call only.
	 */
	public boolean isIdentical(final EJBObject entity) throws RemoteException {
		try {
			final EJBObject entityCopy = entity;
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
							try {
								bean = home.create();
								// Boxed so the result can pass through run and be unboxed after
								// doAs.
								return new Boolean(bean.isIdentical(entityCopy));
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					})).booleanValue();

		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

}
