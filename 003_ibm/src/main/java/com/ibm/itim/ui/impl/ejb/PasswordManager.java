/*
 * Wraps a remote password-management bean interface so that every call runs under one fixed
 * security identity. Each public method enters Subject.doAs with the stored subject and asks the
 * stored home for a new bean. It forwards its arguments unchanged to the bean's method of the same
 * name and removes the bean in a finally block before returning. A checked exception raised inside
 * the action arrives wrapped in PrivilegedActionException, and each method unwraps it and rethrows
 * it as one of the types its signature declares. No bean is kept between calls, so the only state
 * the methods share is the subject and the home set at construction.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.util.Response;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * This is a Security Enabled EJB Implementation of the SEI Interface.
 */
public class PasswordManager implements
		com.ibm.itim.apps.ejb.organization.account.PasswordManager {

	/**
	 * Identity under which every forwarded call runs; each method passes it to Subject.doAs. Only
	 * the constructor sets it.
	 */
	private Subject securitySubject = null;

	/**
	 * Factory used to create a fresh bean for each forwarded call. That bean is removed again
	 * within the same call, so nothing from one call carries into the next.
	 */
	private com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome home = null;

	/**
	 * Package-private, so instances are built by code in this package, which supplies both the
	 * subject and the home. Neither argument is checked here; a null home would only show up as a
	 * NullPointerException the first time a method calls create.
	 */
	PasswordManager(Subject securitySubject,
			com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * Forwards the authentication object and account DNs to the bean's generatePasswordForRestore
	 * and returns its String. The action's Object result is cast back to String after doAs, so the
	 * bean's result must actually be a String.
	 */
	public String generatePasswordForRestore(
			final AuthenticationObject signedObject,
			final Collection accountDNs) throws RemoteException,
			PasswordRuleException, ApplicationException,
			AuthorizationException {

		try {
			// doAs runs the action with securitySubject as the current identity. Checked
			// exceptions thrown by run come back wrapped in PrivilegedActionException, while
			// unchecked ones pass through doAs unwrapped and leave this method unchanged.
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							// Declared outside the try so the finally block can tell whether
							// create succeeded. It stays null if create throws, and then there is
							// nothing to remove.
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								// A new bean for this single call; a failure while creating it
								// reaches the catch below like any other checked exception from
								// the action.
								bean = home.create();

								// The return value is computed before the finally block runs, so
								// the bean is removed after the result is obtained but before it
								// leaves run.
								return bean.generatePasswordForRestore(
										signedObject, accountDNs);

							} finally {
								// A RemoveException during cleanup is swallowed so it cannot
								// replace the result or the exception from the forwarded call. A
								// RemoteException from remove is not caught here and would
								// propagate out of the finally block in place of either.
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
			// getException yields the checked exception that run threw, whether it came from
			// create, the forwarded call or remove.
			Exception e = pe.getException();

			// Rethrows under the declared types, tested in order. Casting does not change the
			// object, so a caller that catches a more specific type still receives the same
			// instance. The last line casts without a test and takes every case the earlier tests
			// let through.
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			throw (AuthorizationException) e;
		}

	}

	/**
	 * Overload taking a collection of account DNs. It forwards that collection to the bean's
	 * generatePassword and returns the generated String. Exceptions are unwrapped in the same
	 * order as in generatePasswordForRestore.
	 */
	public String generatePassword(final AuthenticationObject signedObject,
			final Collection accountDNs) throws RemoteException,
			PasswordRuleException, ApplicationException,
			AuthorizationException {

		try {
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean
										.generatePassword(signedObject,
												accountDNs);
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
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			throw (AuthorizationException) e;
		}
	}

	/**
	 * Same create, call and remove sequence, but keyed by a person DN instead of account DNs. The
	 * bean's generated String is returned unchanged.
	 */
	public String generateSyncPassword(final AuthenticationObject signedObject,
			final DistinguishedName personDN) throws RemoteException,
			PasswordRuleException, ApplicationException,
			AuthorizationException {

		try {
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.generateSyncPassword(signedObject,
										personDN);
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
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			throw (AuthorizationException) e;
		}

	}

	/**
	 * Passes the validAccounts flag through untouched with the account DNs and returns the bean's
	 * PasswordRulesInfo. Here ApplicationException is tested before PasswordRuleException, unlike
	 * in the generate methods. Because the cast never alters the object, the order only decides
	 * which test matches first.
	 */
	public PasswordRulesInfo getCombinedPasswordRules(
			final AuthenticationObject signedObject,
			final Collection accountDNs, final boolean validAccounts)
			throws RemoteException, ApplicationException,
			PasswordRuleException, AuthorizationException {

		try {
			return (PasswordRulesInfo) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getCombinedPasswordRules(
										signedObject, accountDNs,
										validAccounts);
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
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			throw (AuthorizationException) e;
		}

	}

	/**
	 * Returns the bean's combined rules for the given collection of service DNs, using the same
	 * per-call bean and the same unwrap order as getCombinedPasswordRules.
	 */
	public PasswordRulesInfo getCombinedPasswordRulesForServices(
			final AuthenticationObject signedObject, final Collection serviceDNs)
			throws RemoteException, ApplicationException,
			PasswordRuleException {

		try {
			return (PasswordRulesInfo) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getCombinedPasswordRulesForServices(
										signedObject, serviceDNs);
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
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			throw (AuthorizationException) e;
		}

	}

	/**
	 * Rules for a single service DN. Only RemoteException and ApplicationException are declared,
	 * so the catch tests for RemoteException and casts everything else to ApplicationException.
	 */
	public PasswordRulesInfo getPasswordRulesInfo(
			final AuthenticationObject signedObject,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException {

		try {
			return (PasswordRulesInfo) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getPasswordRulesInfo(signedObject,
										serviceDN);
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * Overload keyed by one service DN rather than a collection of accounts. Java picks the
	 * overload by the static type of the second argument, so a DistinguishedName selects this one
	 * and a Collection selects the other. Anything that is neither a RemoteException nor an
	 * ApplicationException is cast to PasswordRuleException.
	 */
	public String generatePassword(final AuthenticationObject signedObject,
			final DistinguishedName serviceDN) throws RemoteException,
			ApplicationException, PasswordRuleException {

		try {
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean
										.generatePassword(signedObject,
												serviceDN);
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
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			throw (PasswordRuleException) e;
		}

	}

	/**
	 * Returns the bean's Boolean verdict on newPassword for the given accounts, with validAccounts
	 * passed through. The boxed Boolean from the bean is returned as is, with no unboxing in this
	 * method.
	 */
	public Boolean validatePassword(final AuthenticationObject signedObject,
			final Collection accountDNs, final String newPassword,
			final boolean validAccounts) throws RemoteException,
			ApplicationException, InvalidPasswordException,
			PasswordRuleException, AuthorizationException {

		try {
			return (Boolean) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.validatePassword(signedObject,
										accountDNs, newPassword, validAccounts);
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
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			// InvalidPasswordException is tested after ApplicationException. The same exception
			// object is thrown whichever branch matches.
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			throw (AuthorizationException) e;
		}

	}

	/**
	 * Takes Person and Service domain objects instead of DNs, together with the candidate
	 * password. It returns whatever String the bean's validatePasswordForAutoProvisioning
	 * produces.
	 */
	public String validatePasswordForAutoProvisioning(
			final AuthenticationObject signedToken, final Person person,
			final Service service, final String password)
			throws RemoteException, InvalidPasswordException,
			ApplicationException {

		try {
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.validatePasswordForAutoProvisioning(
										signedToken, person, service, password);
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
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Submits a password change for the given accounts at timeScheduled, with sendMail passed as a
	 * boxed Boolean, and returns the bean's Response. Nothing is retried here: a failure is
	 * unwrapped and rethrown once.
	 */
	public Response submitPasswordChange(
			final AuthenticationObject signedObject,
			final Collection accountDNs, final Date timeScheduled,
			final String password, final Boolean sendMail)
			throws RemoteException, PasswordRuleException,
			InvalidPasswordException, ApplicationException {

		try {
			return (Response) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.submitPasswordChange(signedObject,
										accountDNs, timeScheduled, password,
										sendMail);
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
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Like submitPasswordChange but keyed by a person DN, and the Long result comes straight from
	 * the bean. AuthorizationException is tested second, ahead of the rule and password
	 * exceptions.
	 */
	public Long submitPasswordSynchronize(
			final AuthenticationObject signedObject,
			final DistinguishedName personDN, final Date timeScheduled,
			final String password, final Boolean sendMail)
			throws RemoteException, AuthorizationException,
			PasswordRuleException, InvalidPasswordException,
			ApplicationException {

		try {
			return (Long) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.submitPasswordSynchronize(
										signedObject, personDN, timeScheduled,
										password, sendMail);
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
			if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			if (e instanceof PasswordRuleException)
				throw (PasswordRuleException) e;
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Returns the bean's accounts for personDN as a raw Collection, so the element type is
	 * whatever the bean puts in it.
	 */
	public Collection getAccounts(final AuthenticationObject signedToken,
			final DistinguishedName personDN) throws RemoteException,
			ApplicationException {

		try {
			return (Collection) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getAccounts(signedToken, personDN);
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * Identifies the user by tenantId and userId strings rather than an AuthenticationObject, but
	 * still runs under securitySubject like every other method.
	 */
	public PasswordRulesInfo getPasswordRules(final String tenantId,
			final String userId) throws RemoteException, ApplicationException {

		try {
			return (PasswordRulesInfo) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getPasswordRules(tenantId, userId);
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * Forwards the old and new passwords as plain strings and returns the bean's Long.
	 * ITIMFailedLoginException is tested before InvalidPasswordException, and anything else is
	 * cast to ApplicationException.
	 */
	public Long changeExpiredPassword(final String tenantId,
			final String userId, final String oldPassword,
			final String newPassword) throws RemoteException,
			ITIMFailedLoginException, InvalidPasswordException,
			ApplicationException {

		try {
			return (Long) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.changeExpiredPassword(tenantId,
										userId, oldPassword, newPassword);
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
			if (e instanceof ITIMFailedLoginException)
				throw (ITIMFailedLoginException) e;
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Same argument style as changeExpiredPassword but with a single password. The result comes
	 * back from the bean as one String, not a collection.
	 */
	public String getChangePasswordAccounts(final String tenantId,
			final String userId, final String password) throws RemoteException,
			ITIMFailedLoginException, InvalidPasswordException,
			ApplicationException {

		try {
			return (String) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getChangePasswordAccounts(tenantId,
										userId, password);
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
			if (e instanceof ITIMFailedLoginException)
				throw (ITIMFailedLoginException) e;
			if (e instanceof InvalidPasswordException)
				throw (InvalidPasswordException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Takes only the authentication object and returns the bean's Long. Exceptions other than
	 * RemoteException and AuthorizationException are cast to ApplicationException.
	 */
	public Long resetPassword(final AuthenticationObject signedObject)
			throws RemoteException, AuthorizationException,
			ApplicationException {

		try {
			return (Long) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.resetPassword(signedObject);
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
			if (e instanceof AuthorizationException)
				throw (AuthorizationException) e;
			throw (ApplicationException) e;
		}

	}

	/**
	 * Returns the bean's raw List unchanged. Any exception that is not a RemoteException is cast
	 * to ApplicationException.
	 */
	public List getResetPasswordEmailConfiguration(
			final AuthenticationObject signedObject) throws RemoteException,
			ApplicationException {

		try {
			return (List) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean
										.getResetPasswordEmailConfiguration(signedObject);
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * Forwards the person DN and the account DNs together and returns the bean's Response, with
	 * the same two-way exception split as getAccounts.
	 */
	public Response getAccountListData(final AuthenticationObject signedToken,
			final DistinguishedName personDN, final Collection accountDNs)
			throws RemoteException, ApplicationException {

		try {
			return (Response) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return bean.getAccountListData(signedToken,
										personDN, accountDNs);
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * Declares a primitive boolean, so the action has to box the result and this method has to
	 * unbox it after doAs.
	 */
	public boolean isPasswordDictionaryEmpty(
			final AuthenticationObject signedToken) throws RemoteException,
			ApplicationException {

		try {
			return ((Boolean) Subject
					.doAs(securitySubject, new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								// run must return an Object, so the primitive result is wrapped
								// here. booleanValue after doAs turns it back into a primitive.
								return new Boolean(bean
										.isPasswordDictionaryEmpty(signedToken));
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
			throw (ApplicationException) e;
		}

	}

	/**
	 * An EJBObject method forwarded like the business methods. It asks a freshly created bean for
	 * its home, and that bean is removed in finally before the value is returned.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		try {
			return (EJBHome) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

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

			// Only RemoteException is declared, so the unwrapped exception is cast to it without
			// any test.
			throw (RemoteException) e;
		}
	}

	/**
	 * The Object from doAs is returned without a cast because the primary key is already typed
	 * Object. It belongs to the temporary bean created for this call.
	 */
	public Object getPrimaryKey() throws RemoteException {
		try {
			return Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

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
	 * Creates a new bean and removes it; if that fails, tries to remove it again in the finally
	 * block.
	 */
	public void remove() throws RemoteException, RemoveException {
		// Here the remove call is the action's main step rather than cleanup, and bean is cleared
		// after it so the finally block does not repeat it.
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {
					com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

					try {
						bean = home.create();

						// A RemoveException here is not caught inside run, so it reaches the catch
						// below and is rethrown. This happens even if the retry in finally then
						// succeeds, because a finally block that completes normally does not
						// cancel the pending exception.
						bean.remove();
						bean = null;

						return null;
					} finally {
						// This second remove runs only if the remove above did not complete. Any
						// RemoveException it throws is dropped.
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (RemoveException e) {
						}
					}
				}
			});
			return;
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();

			if (e instanceof RemoteException)
				throw (RemoteException) e;
			// RemoteException and RemoveException are the two declared types. Anything that is not
			// a RemoteException is cast to RemoveException.
			throw (RemoveException) e;
		}
	}

	/**
	 * Returns the handle of the temporary bean created inside the action. That bean has already
	 * been removed in finally by the time the handle reaches the caller.
	 */
	public Handle getHandle() throws RemoteException {
		try {
			return (Handle) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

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
	 * Compares ejbObject with a freshly created bean, because no bean is stored between calls. The
	 * boxed result is unboxed after doAs, as in isPasswordDictionaryEmpty.
	 */
	public boolean isIdentical(final EJBObject ejbObject)
			throws RemoteException {
		try {
			return ((Boolean) Subject.doAs(securitySubject,
					new PrivilegedExceptionAction() {

						public Object run() throws Exception {
							com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;

							try {
								bean = home.create();

								return new Boolean(bean.isIdentical(ejbObject));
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
