/*
 * Runs each schema-manager operation under one fixed JAAS Subject by handing it to a remote bean
 * of the same interface. Every method copies its arguments into final locals and calls
 * Subject.doAs with an anonymous PrivilegedExceptionAction. That action creates a new remote bean
 * from the stored home with the stored locale, calls the same-named method on it, and removes the
 * bean in a finally block. Checked exceptions come back wrapped in PrivilegedActionException and
 * are unwrapped and rethrown as the method's declared types. The three fields are set once by the
 * constructor and shared by all calls, and no remote bean outlives a call, so methods can be
 * called in any order.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.adhocreport.ColumnInUseException;
import com.ibm.itim.adhocreport.ColumnWrapper;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Local EJB that wraps the remote AdhocSchemaManager EJB. This is used for
 * running the wrapped methods as specific subjects.
 */
public class AdhocSchemaManager implements com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager {

	/**
	 * Subject handed to Subject.doAs on every call, so each remote bean is created, used and
	 * removed while running as this Subject.
	 */
	private Subject securitySubject;

	/**
	 * Remote home used inside each action to create a short-lived bean; the bean it returns is
	 * never stored in a field.
	 */
	private com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome home;

	/**
	 * Locale passed to home.create on every call, so each fresh remote bean gets the same locale.
	 */
	private Locale locale;

	/**
	 * Package-private: AdhocSchemaManagerHome.create builds instances, passing its own subject and
	 * remote home plus the caller's locale. Only references are stored here; no remote call
	 * happens until a method runs.
	 */
	AdhocSchemaManager(Subject securitySubject, com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome home,
			Locale locale) {
		this.securitySubject = securitySubject;
		this.home = home;
		this.locale = locale;
	}

	public void mapColumn(final AuthenticationObject signedToken, final String entity, final ColumnWrapper column)
			throws RemoteException, ApplicationException, SQLException, NamingException {

		// The try exists so the PrivilegedActionException that Subject.doAs uses to wrap checked
		// exceptions can be caught and unwrapped below.
		try {
			// The anonymous action reads these final locals; its run method takes no arguments, so
			// this is how the call's inputs reach it.
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntity = entity;
			final ColumnWrapper finalColumn = column;

			// doAs returns whatever run returns and wraps any checked exception from run in
			// PrivilegedActionException. Runtime exceptions and errors from run pass through
			// unwrapped and skip the catch below.
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					// Starts as null so the finally block can tell whether create succeeded; if
					// home.create throws, there is no bean to remove.
					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						// A new remote bean is created for this one call and is never reused.
						bean = home.create(locale);
						bean.mapColumn(finalSignedToken, finalEntity, finalColumn);
						// run must return an Object, so the void delegate call returns null, and
						// the result of doAs is ignored.
						return null;
					} finally {
						// Runs whether the delegate call returned or threw. A RemoveException here
						// is swallowed, so releasing the bean cannot replace the call's own result
						// or exception.
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			// This is the checked exception that run threw. It may come from home.create as well
			// as from the delegate call.
			Exception e = pe.getException();

			// Each type is tested in turn and rethrown unchanged. For example, an SQLException
			// fails the first two tests, matches the third and reaches the caller as the same
			// SQLException.
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				// The final branch takes every exception not matched above and casts it to the
				// last declared type without testing it first.
				throw (NamingException) e;
			}
		}
	}

	public void unmapColumn(final AuthenticationObject signedToken, final String entity, final ColumnWrapper column)
			throws RemoteException, ApplicationException, SQLException, NamingException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntity = entity;
			final ColumnWrapper finalColumn = column;

			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						// Same per-call lifecycle as mapColumn: create, delegate, then remove in
						// the finally block.
						bean = home.create(locale);
						bean.unmapColumn(finalSignedToken, finalEntity, finalColumn);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			// Unwrapped and rethrown in the same order as mapColumn.
			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw (NamingException) e;
			}
		}
	}

	public void saveColumns(final AuthenticationObject signedToken) throws SQLException, NamingException,
			RemoteException, ColumnInUseException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;

			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// saveColumns takes only the token, so it is the one argument captured by
						// the action.
						bean.saveColumns(finalSignedToken);
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// ColumnInUseException is tested before the fallback branch, so it reaches the caller
			// as itself. Any exception not matched earlier is cast to ApplicationException.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof ColumnInUseException) {
				throw (ColumnInUseException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public Collection getColumns(final AuthenticationObject signedToken, final String entityName,
			final boolean onlyAvailableForReporting) throws RemoteException, ApplicationException, SQLException,
			NamingException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntityName = entityName;
			final boolean finalOnlyAvailableForReporting = onlyAvailableForReporting;

			// The remote bean's result leaves run, then doAs, as an Object and is cast back to
			// Collection here. A null result passes through the cast unchanged.
			return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// The return value is computed before the finally block runs, so the
						// result is already held when the bean is removed.
						return bean.getColumns(finalSignedToken, finalEntityName, finalOnlyAvailableForReporting);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw (NamingException) e;
			}
		}
	}

	public HashMap getColumns(final AuthenticationObject signedToken, final boolean onlyAvailableForReporting)
			throws RemoteException, ApplicationException, SQLException, NamingException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final boolean finalOnlyAvailableForReporting = onlyAvailableForReporting;

			// This overload takes no entity name and its remote counterpart returns a HashMap,
			// hence the different cast.
			return (HashMap) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// The call resolves to the two-argument remote getColumns, not to this
						// wrapper, because bean is the remote interface type.
						return bean.getColumns(finalSignedToken, finalOnlyAvailableForReporting);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw (NamingException) e;
			}
		}
	}

	public Collection getEntities(final AuthenticationObject signedToken) throws RemoteException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;

			// Only two checked exception types are declared, so the unwrap below has just one
			// test.
			return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return bean.getEntities(finalSignedToken);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// RemoteException is tested first; every other wrapped exception is cast to
			// ApplicationException.
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public Collection getAttributes(final AuthenticationObject signedToken, final String entityName)
			throws RemoteException, SchemaException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntityName = entityName;

			// Same lifecycle, with the entity name captured as the second argument for the remote
			// call.
			return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return bean.getAttributes(finalSignedToken, finalEntityName);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof SchemaException) {
				throw (SchemaException) e;

			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public boolean columnUsedForReporting(final AuthenticationObject signedToken, final String entityName,
			final ColumnWrapper colWrapper) throws RemoteException, SQLException, NamingException,
			ApplicationException {
		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntityName = entityName;
			final ColumnWrapper finalColWrapper = colWrapper;
			// doAs can only return an Object, so the boolean crosses it boxed and is unboxed by
			// booleanValue after the cast.
			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// Boxes the remote boolean so it can be returned from run; booleanValue
						// unwraps it outside.
						return new Boolean(bean
								.columnUsedForReporting(finalSignedToken, finalEntityName, finalColWrapper));
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			})).booleanValue();

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public boolean columnBeingUsedInReportOrAciFilter(final AuthenticationObject signedToken, final String entity,
			final ColumnWrapper column) throws RemoteException, SQLException, NamingException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntity = entity;
			final ColumnWrapper finalColumn = column;

			// Same boxing round trip as columnUsedForReporting: the boolean is wrapped in run and
			// unwrapped after the cast.
			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return new Boolean(bean.columnBeingUsedInReportOrAciFilter(finalSignedToken, finalEntity,
								finalColumn));
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			})).booleanValue();

		} catch (PrivilegedActionException pe) {

			// Unwrapped in the order RemoteException, SQLException, NamingException, with
			// ApplicationException as the fallback.
			Exception e = pe.getException();

			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public String getResolvedDataSource(final AuthenticationObject signedToken, final String entityName,
			final String attribName) throws SQLException, NamingException, RemoteException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalEntityName = entityName;
			final String finalAttribName = attribName;

			// The resolved data source string comes back through doAs and is cast from Object. A
			// null from the remote bean stays null.
			return (String) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return bean.getResolvedDataSource(finalSignedToken, finalEntityName, finalAttribName);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// The test order follows this method's throws clause: SQLException, NamingException,
			// RemoteException, then ApplicationException for the rest.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public ColumnWrapper getResolvedEntityAttribute(final AuthenticationObject signedToken, final String tableName,
			final String columnName) throws SQLException, NamingException, RemoteException, ApplicationException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalTableName = tableName;
			final String finalColumnName = columnName;

			// Returns the ColumnWrapper built by the remote bean for the given table and column
			// names.
			return (ColumnWrapper) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return bean.getResolvedEntityAttribute(finalSignedToken, finalTableName, finalColumnName);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				throw (ApplicationException) e;
			}
		}
	}

	public String getParentTable(final AuthenticationObject signedToken, final String tableName) throws SQLException,
			NamingException, ApplicationException, RemoteException {

		try {
			final AuthenticationObject finalSignedToken = signedToken;
			final String finalTableName = tableName;

			// The parent table name from the remote bean is returned through doAs as an Object and
			// cast to String.
			return (String) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						return bean.getParentTable(finalSignedToken, finalTableName);
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// Here RemoteException is the fallback, so ApplicationException is tested explicitly
			// before it.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof NamingException) {
				throw (NamingException) e;
			} else if (e instanceof ApplicationException) {
				throw (ApplicationException) e;
			} else {
				throw (RemoteException) e;
			}
		}
	}

	public javax.ejb.EJBHome getEJBHome() throws RemoteException {

		try {

			return (javax.ejb.EJBHome) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// The home is read from a bean created just for this call, and the finally
						// block removes that bean before the value is returned.
						return bean.getEJBHome();
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();
			// RemoteException is the only declared checked type, so every wrapped exception is
			// cast to it.
			throw (RemoteException) e;
		}
	}

	public Object getPrimaryKey() throws RemoteException {

		try {
			return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// The primary key comes from a bean created for this call alone and
						// removed in the finally block afterwards.
						return bean.getPrimaryKey();
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();
			// Same single-type unwrap as getEJBHome.
			throw (RemoteException) e;
		}
	}

	/**
	 * Removes a fresh remote bean created for this call, because the wrapper holds no bean between
	 * calls.
	 */
	public void remove() throws RemoteException, RemoveException {

		try {

			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// If this remove throws, bean is still non-null, so the finally block
						// tries once more and ignores any second RemoveException. The first
						// RemoveException still leaves run, is wrapped by doAs and is rethrown
						// below.
						bean.remove();
						// Clearing the reference after a successful remove stops the finally block
						// from removing the same bean twice.
						bean = null;
						return null;
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});
		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// RemoteException is tested first; anything else is cast to RemoveException, the other
			// type this method declares.
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				throw (RemoveException) e;
			}
		}
	}

	public Handle getHandle() throws RemoteException {

		try {

			return (Handle) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// The handle is taken from a bean created just for this call, and the
						// finally block removes that bean before the handle is returned.
						return bean.getHandle();
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			});

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();
			throw (RemoteException) e;
		}
	}

	public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {

		try {

			// The EJBObject to compare is captured for the action, like the arguments in the other
			// methods.
			final EJBObject finalEjbObject = ejbObject;

			return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

				public Object run() throws Exception {

					com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
					try {
						bean = home.create(locale);
						// Compares the supplied object with a bean created just for this call, and
						// boxes the boolean so it can pass through doAs.
						return new Boolean(bean.isIdentical(finalEjbObject));
					} finally {
						try {
							if (bean != null) {
								bean.remove();
							}
						} catch (javax.ejb.RemoveException e) {
							// failure to release the bean is ignored
						}
					}
				}
			})).booleanValue();

		} catch (PrivilegedActionException pe) {

			Exception e = pe.getException();

			// Every wrapped exception is cast to RemoteException, the only checked type declared
			// here.
			throw (RemoteException) e;
		}
	}

}
