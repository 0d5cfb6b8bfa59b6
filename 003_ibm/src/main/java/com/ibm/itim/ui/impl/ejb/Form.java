/*
 * Runs every form viewer call under one fixed JAAS subject. Each public method wraps its work in
 * Subject.doAs, creates a new bean from the stored home, passes the arguments on unchanged and
 * returns the bean's result. No bean is kept between calls, so the only state shared across
 * methods is the subject and home set at construction, and no call order is needed.
 * FormHome.create builds these wrappers from its own subject and home. Its remove and metadata
 * methods call the wrapped home directly, outside doAs. Checked failures come back wrapped by doAs
 * and each method unwraps them.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Wrapper around the form viewer EJB. Every call creates a bean from the
 * wrapped home, runs the method in the security context of the given subject
 * and removes the bean afterwards.
 */

public class Form implements com.ibm.itim.apps.ejb.formViewer.Form {

	/**
	 * Subject whose principals and credentials every call runs under through Subject.doAs. It is
	 * assigned only in the constructor, so all calls on one wrapper share it.
	 */
	private Subject securitySubject;

	/**
	 * Remote home that supplies a new bean for each call. No bean reference is stored in a field,
	 * so every bean exists only for the length of the call that created it.
	 */
	private com.ibm.itim.apps.ejb.formViewer.FormHome home;

	/**
	 * Creates a wrapper whose methods run in the security context of the
	 * given subject.
	 * 
	 * @param securitySubject
	 *            subject that contains the caller's access rights information.
	 * @param home
	 *            home used to create the wrapped bean.
	 */
	Form(Subject securitySubject, com.ibm.itim.apps.ejb.formViewer.FormHome home) {

		// Neither argument is checked for null here. A null home would only show up as a
		// NullPointerException from home.create() inside the first call, and being unchecked it
		// passes straight out of doAs.
		this.securitySubject = securitySubject;
		this.home = home;

	}

	/**
	 * Shows the pattern every method in this class repeats: capture the arguments, create a bean,
	 * call the same-named bean method, remove the bean, and unwrap any checked exception.
	 * Overloads here differ only in which bean method they reach and in the cast applied to the
	 * result.
	 */
	public Map assembleForm(final AuthenticationObject singedToken,
			final Map formRequest, final Locale locale) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			// These finals point to the same objects as the parameters and do not copy any data.
			// The anonymous action can read them. Because the parameters are already final,
			// methods further down capture the parameters directly with the same effect.
			final AuthenticationObject singedTokenCopy = singedToken;
			final Map formRequestCopy = formRequest;
			final Locale localeCopy = locale;

			// doAs runs the action with the subject bound to the access control context and
			// returns whatever run() returns as an Object. The cast to Map relies on the bean
			// overload taking these arguments returning a Map. Unchecked exceptions from run()
			// pass through doAs unchanged, and only checked ones reach the catch below.
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								// If create() throws, bean stays null, so the finally block has
								// nothing to remove and the create failure is what propagates.
								bean = home.create();
								return bean.assembleForm(singedTokenCopy,
										formRequestCopy, localeCopy);

							} finally {
								// This cleanup runs both after a normal return and after the bean
								// method throws. By the time it runs, the value or exception of
								// the call is already fixed.
								try {
									if (bean != null) {
										// Only RemoveException is swallowed, so a failed removal
										// does not hide the result. A RemoteException from
										// remove() is not caught here, and under Java finally
										// rules it leaves run() in place of the pending result or
										// exception.
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
						}
					});
		} catch (PrivilegedActionException pe) {
			// getException gives back the checked exception that run() threw. The instanceof chain
			// rethrows it under its own type, so callers see the exceptions the bean's interface
			// declares rather than PrivilegedActionException.
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			// Whatever passes all three checks is cast to ApplicationException, the last type in
			// this method's throws clause.
			throw (ApplicationException) e;
		}
	}

	/**
	 * Returns a String where the overload above returns a Map. attributeValues and
	 * attributePermissions are both Maps, so swapping them would still compile. The order passed
	 * to the bean must stay as declared.
	 */
	public String assembleForm(final AuthenticationObject singedToken,
			final Map attributeValues, final Map attributePermissions,
			final String objectProfile, final Locale locale)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final Map attributeValuesCopy = attributeValues;
			final Map attributePermissionsCopy = attributePermissions;
			final String objectProfileCopy = objectProfile;
			final Locale localeCopy = locale;
			// The String cast depends on the bean overload with this exact parameter list. doAs
			// itself only hands back the Object from run().
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// The bean picks its overload from the static types of these
								// captured locals: two Maps, a String and a Locale after the
								// token.
								return bean.assembleForm(singedTokenCopy,
										attributeValuesCopy,
										attributePermissionsCopy,
										objectProfileCopy, localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * This overload adds formRequest to the Map arguments, giving three Map parameters in a row.
	 * Only their position tells them apart, so a caller or maintainer who reorders them gets no
	 * compile error.
	 */
	public String assembleForm(final AuthenticationObject singedToken,
			final Map attributeValues, final Map attributePermissions,
			final Map formRequest, final String objectProfile,
			final Locale locale) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final Map attributeValuesCopy = attributeValues;
			final Map attributePermissionsCopy = attributePermissions;
			final Map formRequestCopy = formRequest;
			final String objectProfileCopy = objectProfile;
			final Locale localeCopy = locale;
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// The arguments are passed in the same order they were received.
								// The bean sees values, permissions, request, then profile and
								// locale.
								return bean.assembleForm(singedTokenCopy,
										attributeValuesCopy,
										attributePermissionsCopy,
										formRequestCopy, objectProfileCopy,
										localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Passes a DirectoryObject and two Maps to the bean's RFI form method and returns its String
	 * result. The wrapper does not inspect any of them.
	 */
	public String assembleRFIForm(final AuthenticationObject singedToken,
			final DirectoryObject directoryObject, final Map attributeRights,
			final Map pathParams, final Locale locale) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final DirectoryObject directoryObjectCopy = directoryObject;
			final Map attributeRightsCopy = attributeRights;
			final Map pathParamsCopy = pathParams;
			final Locale localeCopy = locale;
			// Same doAs and cast as the String-returning assembleForm overloads. A checked
			// exception from the bean is unwrapped by the chain below.
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.assembleRFIForm(singedTokenCopy,
										directoryObjectCopy,
										attributeRightsCopy, pathParamsCopy,
										localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Same as the five-argument form, with the retainXML flag passed to the bean.
	 */
	public String assembleRFIForm(final AuthenticationObject singedToken, final DirectoryObject directoryObject, final Map formData, final Map formOptions, final Locale locale, final boolean retainXML)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		// This method captures its final parameters directly instead of first copying them into
		// locals. The anonymous class may read them because each one is declared final.
		try {
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// retainXML is a primitive, so its value at call time is what the
								// bean receives.
								return bean.assembleRFIForm(singedToken, directoryObject, formData, formOptions, locale, retainXML);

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
			// Same unwrapping order as the other form methods: remote, authorization, then
			// processing failures, with the rest cast to ApplicationException.
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Assembles the custom form and returns it as a Map.
	 */
	public Map assembleFormMap(final AuthenticationObject singedToken, final Map inputs, final Map outputs, final Map attributes, final String customForm, final Locale locale)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		// inputs, outputs and attributes are three Map parameters passed by position. The bean
		// receives them in exactly this order, and the result is cast to Map.
		try {
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// customForm and locale are forwarded as given. The wrapper adds
								// no defaults when they are null.
								return bean.assembleFormMap(singedToken, inputs, outputs, attributes, customForm, locale);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Assembles a form for the end user UI from the given form data.
	 */
	public Map assembleFormForEndUserUI(final AuthenticationObject singedToken, final Map formData)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			// Forwards only the token and form data, and returns the bean's Map as is.
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// The bean is removed after this call whether it returns or
								// throws. Any state the bean built up while assembling is
								// therefore gone before the caller sees the Map.
								return bean.assembleFormForEndUserUI(singedToken, formData);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Assembles an RFI form for the end user UI.
	 */
	public Map assembleRFIFormForEndUserUI(final AuthenticationObject singedToken, final Map formData, final DirectoryObject directoryObject)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			// The argument order differs from assembleRFIForm: formData comes before
			// directoryObject here, and it is passed on to the bean in that same order.
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.assembleRFIFormForEndUserUI(singedToken, formData, directoryObject);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Resolves the labels of supporting data fields into the form data.
	 */
	public Map resolveSupportingDataLabelsForEndUserUI(final AuthenticationObject singedToken, final Map formData)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			// Label resolution for end user data runs under the same subject as form assembly.
			// Separate calls each get their own bean.
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.resolveSupportingDataLabelsForEndUserUI(singedToken, formData);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Returns the RFI form as a Map, and the boolean is passed through as given. With modifyMode
	 * true or false the wrapper takes the same path; only the bean acts on the flag.
	 */
	public Map assembleRFIFormMap(final AuthenticationObject singedToken,
			final DirectoryObject directoryObject, final Map formData,
			final Map formOptions, final Locale locale, final boolean modifyMode)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.assembleRFIFormMap(singedToken,
										directoryObject, formData, formOptions,
										locale, modifyMode);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * The bean's validation result is returned unchanged. This wrapper adds no validation of its
	 * own, and a failure raised by the bean arrives through the exception chain below.
	 */
	public Map validateFormData(final AuthenticationObject singedToken,
			final String objectProfile, final Map inputFields,
			final Map attributePermissions, final Locale locale)
			throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final String objectProfileCopy = objectProfile;
			final Map inputFieldsCopy = inputFields;
			final Map attributePermissionsCopy = attributePermissions;
			final Locale localeCopy = locale;
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.validateFormData(singedTokenCopy,
										objectProfileCopy, inputFieldsCopy,
										attributePermissionsCopy, localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * tabIndex is an int, so capturing it copies the value. No range check is made here, and any
	 * bounds handling for an out-of-range index such as -1 happens in the bean.
	 */
	public String switchTabs(final AuthenticationObject singedToken,
			final Map inputFields, final Map attributePermissions,
			final int tabIndex, final Locale locale) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final Map inputFieldsCopy = inputFields;
			final Map attributePermissionsCopy = attributePermissions;
			final int tabIndexCopy = tabIndex;
			final Locale localeCopy = locale;

			// Returns the bean's String for the chosen tab. The input fields and permissions reach
			// the bean as the same Map objects the caller passed.
			return (String) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.switchTabs(singedTokenCopy,
										inputFieldsCopy,
										attributePermissionsCopy,
										tabIndexCopy, localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * This method does not declare AppProcessingException, so its unwrapping tests only
	 * AuthorizationException and RemoteException before the final cast.
	 */
	public Collection getFormDataChanges(final AuthenticationObject singedToken,
			final DistinguishedName dn, final String category,
			final Collection attributeValues, final Map attributeRights)
			throws AuthorizationException, RemoteException, ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final DistinguishedName dnCopy = dn;
			final String categoryCopy = category;
			final Collection attributeValuesCopy = attributeValues;
			final Map attributeRightsCopy = attributeRights;

			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.getFormDataChanges(singedTokenCopy,
										dnCopy, categoryCopy,
										attributeValuesCopy, attributeRightsCopy);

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
			final Exception e = pe.getException();
			// Authorization is tested before remote failure here, the reverse of the form methods.
			// The result is the same because each exception is rethrown under its own type.
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Returns the DirectoryObject produced by the bean's update. The bean that made it has been
	 * removed by the time the caller receives it.
	 */
	public DirectoryObject updateDirectoryObject(
			final AuthenticationObject singedToken,
			final DistinguishedName dn, final String category,
			final Collection attributeValues, final Map attributeRights)
			throws AuthorizationException, RemoteException, ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final DistinguishedName dnCopy = dn;
			final String categoryCopy = category;
			final Collection attributeValuesCopy = attributeValues;
			final Map attributeRightsCopy = attributeRights;

			return (DirectoryObject) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.updateDirectoryObject(
										singedTokenCopy, dnCopy, categoryCopy,
										attributeValuesCopy, attributeRightsCopy);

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
			final Exception e = pe.getException();
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Differs from the overload above only in its third parameter, DirectoryObject instead of
	 * String. A call that passes a literal null there matches both overloads and will not compile
	 * without a cast.
	 */
	public DirectoryObject updateDirectoryObject(
			final AuthenticationObject signedToken,
			final DistinguishedName dn,
			final DirectoryObject originalDirObj,
			final Collection attributeValues, final Map attributeRights)
			throws AuthorizationException, RemoteException, ApplicationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final DistinguishedName dnCopy = dn;
			final DirectoryObject originalDirObjCopy = originalDirObj;
			final Collection attributeValuesCopy = attributeValues;
			final Map attributeRightsCopy = attributeRights;

			return (DirectoryObject) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// Its parameter is named signedToken rather than singedToken like
								// the others, but it is handled the same way: captured and
								// forwarded.
								return bean.updateDirectoryObject(
										signedTokenCopy, dnCopy,
										originalDirObjCopy, attributeValuesCopy,
										attributeRightsCopy);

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
			final Exception e = pe.getException();
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Looks up field names for an object profile through the bean. The returned Collection is
	 * passed back as the bean produced it.
	 */
	public Collection getFormFieldNames(final AuthenticationObject singedToken,
			final String objectProfile) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final String objectProfileCopy = objectProfile;
			return (Collection) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.getFormFieldNames(singedTokenCopy,
										objectProfileCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Like getFormFieldNames, but it also takes a locale and the bean returns a Map rather than a
	 * Collection.
	 */
	public Map getFormFieldNamesAndLabels(
			final AuthenticationObject singedToken, final String objectProfile,
			final Locale locale) throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final String objectProfileCopy = objectProfile;
			final Locale localeCopy = locale;

			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.getFormFieldNamesAndLabels(
										singedTokenCopy, objectProfileCopy,
										localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Forwards one request Map and returns the bean's result Map. What the request must contain is
	 * defined by the bean.
	 */
	public Map getSearchFilterResults(final AuthenticationObject singedToken,
			final Map searchFilterRequest) throws RemoteException,
			AuthorizationException, AppProcessingException,
			ApplicationException {
		try {
			final AuthenticationObject singedTokenCopy = singedToken;
			final Map searchFilterRequestCopy = searchFilterRequest;
			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.getSearchFilterResults(
										singedTokenCopy, searchFilterRequestCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			if (e instanceof AuthorizationException) {
				throw (AuthorizationException) e;
			}
			if (e instanceof AppProcessingException) {
				throw (AppProcessingException) e;
			}
			throw (ApplicationException) e;
		}
	}

	/**
	 * Its throws clause lists ApplicationException before AuthorizationException, and the
	 * unwrapping below follows that order.
	 */
	public Map resolveSupportingDataLabels(
			final AuthenticationObject signedToken,
			final String profileName, final Map attributeValuesMap,
			final String serviceDN, final Locale locale)
			throws RemoteException, ApplicationException, AuthorizationException {
		try {
			final AuthenticationObject signedTokenCopy = signedToken;
			final String profileNameCopy = profileName;
			final Map attributeValuesMapCopy = attributeValuesMap;
			final String serviceDNCopy = serviceDN;
			final Locale localeCopy = locale;

			return (Map) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								return bean.resolveSupportingDataLabels(
										signedTokenCopy, profileNameCopy,
										attributeValuesMapCopy, serviceDNCopy,
										localeCopy);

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
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			// Anything that is neither a RemoteException nor an ApplicationException is rethrown
			// as AuthorizationException, the only other checked type declared here.
			if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			}
			throw (AuthorizationException) e;
		}
	}

	// EJB interfaces
	public EJBHome getEJBHome() throws RemoteException {
		try {
			// The EJBObject methods also create and remove a bean per call. The home returned is
			// the one reported by that short-lived bean.
			return (EJBHome) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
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
			final Exception e = pe.getException();
			// Only RemoteException is declared, so any checked exception from run() is rethrown
			// through this cast.
			throw (RemoteException) e;
		}
	}

	public Object getPrimaryKey() throws RemoteException {
		try {
			// No cast is needed because getPrimaryKey already returns Object. The key belongs to
			// the bean created for this call.
			return Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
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
			final Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	/**
	 * Creates a bean and removes it inside the try block. If that fails, the finally block calls
	 * remove() on the same bean a second time, and a RemoveException from that second call is
	 * swallowed.
	 */
	public void remove() throws RemoteException, RemoveException {
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								bean.remove();
								// Setting bean to null after a successful remove keeps the finally
								// block from removing the same bean again.
								bean = null;
							} finally {
								try {
									if (bean != null) {
										bean.remove();
									}
								} catch (RemoveException e) {
								}
							}
							// The action must return an Object, so it returns null, and the value
							// doAs hands back is ignored.
							return null;
						}
					});
		} catch (PrivilegedActionException pe) {
			final Exception e = pe.getException();
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			// With RemoteException handled above, the only other checked type this method declares
			// is RemoveException.
			throw (RemoveException) e;
		}
	}

	public Handle getHandle() throws RemoteException {
		try {
			return (Handle) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// The handle is taken from the bean created inside this call, not
								// from any bean the wrapper keeps.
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
			final Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	public boolean isIdentical(final EJBObject ejbObject)
			throws RemoteException {
		try {
			final EJBObject ejbObjectCopy = ejbObject;
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.formViewer.Form bean = null;
							try {
								bean = home.create();
								// run() must return an Object, so the boolean is boxed here and
								// unboxed with booleanValue() after doAs. The argument is compared
								// against a bean created just for this call.
								return new Boolean(bean.isIdentical(ejbObjectCopy));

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
			final Exception e = pe.getException();
			// Same single-type unwrapping as the other EJBObject methods: whatever checked
			// exception arrives is cast to RemoteException.
			throw (RemoteException) e;
		}
	}
}
