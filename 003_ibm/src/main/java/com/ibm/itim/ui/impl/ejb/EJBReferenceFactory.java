package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.util.EJBFactory;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Helper class to make EJB references obtainable quickly.
 * </p>
 * <p>
 * Each getter looks up the bean's home, wraps it in a proxy home bound to the
 * current user's <code>Subject</code> and creates the bean through it.
 * </p>
 */
public class EJBReferenceFactory {
	/**
	 * This string is not read anywhere in the class.
	 */
	private static final String copyright = "Example Corp. Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * The logger is named after the package rather than the class, so its level and handlers are
	 * shared with the rest of the package.
	 */
	private static final Logger LOGGER = Logger.getLogger(EJBReferenceFactory.class.getPackage().getName());

	// JNDI names for looking up session beans
	private static final String ACI_MANAGER_HOME = "enroleejb.ACIManagerHome"; //$NON-NLS-1$

	/**
	 * The JNDI names are held in constants for only some beans, and other getters pass the name as
	 * a literal. When renaming a binding, check both places.
	 */
	private static final String DELEGATION_MANAGER_HOME = "enroleejb.DelegationManagerHome"; //$NON-NLS-1$

	private static final String FORM_HOME = "enroleejb.FormHome"; //$NON-NLS-1$

	private static final String FORM_MANAGER_HOME = "enroleejb.FormManagerHome"; //$NON-NLS-1$

	private static final String PASSWORD_RETRIEVAL_MANAGER_HOME = "enroleejb.PasswordRetrievalManagerHome"; //$NON-NLS-1$

	private static final String RECON_MANAGER_HOME = "enroleejb.ReconManagerHome"; //$NON-NLS-1$

	private static final String SEARCH_BUILDER_HOME = "enroleejb.SearchBuilderHome";//$NON-NLS-1$

	private static final String WFDESIGNER_MANAGER_HOME = "enroleejb.WfDesignerManagerHome"; //$NON-NLS-1$

	private static final String IDENTITY_POLICY_MANAGER_HOME = "enroleejb.IdentityPolicyManagerHome";//$NON-NLS-1$

	/**
	 * The Subject belonging to the current authenticated user.
	 */
	private Subject subject;

	/**
	 * Creates a factory whose beans are called with the <code>Subject</code>
	 * obtained from the Session.
	 *
	 * @param session
	 *                    the <code>HttpSession</code> from which the
	 *                    <code>Subject</code> is taken
	 */
	public EJBReferenceFactory(HttpSession session) {
		// The Subject is read once, when the factory is built. Beans created later by this
		// instance keep using it even if the session's Subject changes, so build a new factory
		// when the session's user may have changed.
		this.subject = ServerCallUtils.getJaasSubject(session);
	}

	/**
	 * Finds and returns a reference to the remote interface of the "HOME"
	 * bean.
	 *
	 * @return A home reference.
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.home.Home getHome() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.home.Home bean = null;
		try {
			// Each call does a fresh JNDI lookup and a fresh create(). Nothing is cached, so every
			// getter call returns a new bean reference.
			com.ibm.itim.apps.ejb.home.HomeHome home = (com.ibm.itim.apps.ejb.home.HomeHome) EJBFactory
				.getHome("enroleejb.HomeHome", com.ibm.itim.apps.ejb.home.HomeHome.class); //$NON-NLS-1$
			// HomeHome here resolves to the class in this package, not to the remote interface,
			// because the interface is always written with its full package name. The package
			// class takes the looked-up home and the Subject, so create() goes through it rather
			// than straight to the container's home. Every getter below follows this same pattern
			// with its own same-named class.
			com.ibm.itim.apps.ejb.home.HomeHome proxyHome = new HomeHome(subject, home);
			// A bean is only assigned after create() returns normally. Every exception in this
			// block is turned into an ITIMUIFatalException, so failures never reach the return
			// statement.
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			// A RemoteException means the call to the server failed, so it is reported as a
			// communication error, unlike the lookup and create failures below. The exception is
			// logged before it is rethrown, so the cause stays in the log even if a caller drops
			// the wrapper.
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			// A failed JNDI lookup means the name in the getHome call is not bound. It is treated
			// as an internal error, not a communication error.
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			// A failed create() is reported with the same key as a failed lookup, so callers
			// cannot tell the two apart by the message key alone. The cause is still attached to
			// the exception.
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		// The value returned is the bean made by the wrapping home. Calls on it therefore run with
		// the Subject taken from the session.
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "Access Control Item Manager"
	 * bean.
	 *
	 * @return The Access Control Item Manager.
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */

	public com.ibm.itim.apps.ejb.organization.ACIManager getACIManager() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.organization.ACIManager bean = null;

		try {
			com.ibm.itim.apps.ejb.organization.ACIManagerHome home = (com.ibm.itim.apps.ejb.organization.ACIManagerHome) EJBFactory
				.getHome(ACI_MANAGER_HOME, com.ibm.itim.apps.ejb.organization.ACIManagerHome.class);
			com.ibm.itim.apps.ejb.organization.ACIManagerHome proxyHome = new ACIManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}

		return bean;
	}

	/**
	 * Retrieves the remote interface of the "AccountManager" bean.
	 *
	 * @return The Account Manager.
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.account.AccountManager getAccountManager() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.account.AccountManager bean = null;

		try {
			com.ibm.itim.apps.ejb.account.AccountManagerHome home = (com.ibm.itim.apps.ejb.account.AccountManagerHome) EJBFactory
				.getHome("enroleejb.AccountManagerHome", com.ibm.itim.apps.ejb.account.AccountManagerHome.class); //$NON-NLS-1$
			com.ibm.itim.apps.ejb.account.AccountManagerHome proxyHome = new AccountManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "DelegationManager" bean.
	 *
	 * @return The Delegation Manager.
	 * @throws ITIMUIFatalException
	 *                                  If ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.user.DelegationManager getDelegationManager() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
		try {
			com.ibm.itim.apps.ejb.user.DelegationManagerHome home = (com.ibm.itim.apps.ejb.user.DelegationManagerHome) EJBFactory
				.getHome(DELEGATION_MANAGER_HOME, com.ibm.itim.apps.ejb.user.DelegationManagerHome.class);
			com.ibm.itim.apps.ejb.user.DelegationManagerHome proxyHome = new DelegationManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "EntityManager" bean.
	 *
	 * @return The Entity Manager.
	 * @throws ITIMUIFatalException
	 *                                  If ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.domain.EntityManager getEntityManager() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
		try {
			com.ibm.itim.apps.ejb.domain.EntityManagerHome home = (com.ibm.itim.apps.ejb.domain.EntityManagerHome) EJBFactory
				.getHome("enroleejb.EntityManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.domain.EntityManagerHome.class);
			com.ibm.itim.apps.ejb.domain.EntityManagerHome proxyHome = new EntityManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves a reference to the remote interface of the "FORM" bean.
	 *
	 * @return A form Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.formViewer.Form getForm() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.formViewer.Form bean = null;
		try {
			com.ibm.itim.apps.ejb.formViewer.FormHome home = (com.ibm.itim.apps.ejb.formViewer.FormHome) EJBFactory
				.getHome(FORM_HOME, com.ibm.itim.apps.ejb.formViewer.FormHome.class);
			com.ibm.itim.apps.ejb.formViewer.FormHome proxyHome = new FormHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "Organization Manager" bean.
	 *
	 * @return Organization Manager ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.organization.OrganizationManager getOrganizationManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.organization.OrganizationManager bean = null;
		try {
			com.ibm.itim.apps.ejb.organization.OrganizationManagerHome home = (com.ibm.itim.apps.ejb.organization.OrganizationManagerHome) EJBFactory
				.getHome("enroleejb.OrganizationManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.organization.OrganizationManagerHome.class);
			com.ibm.itim.apps.ejb.organization.OrganizationManagerHome proxyHome = new OrganizationManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "PasswordManager" bean.
	 *
	 * @return Reference to PasswordManager
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.organization.account.PasswordManager getPasswordManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = null;
		try {
			com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome home = (com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome) EJBFactory
				.getHome("enroleejb.PasswordManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome.class);
			com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome proxyHome = new PasswordManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * @return the Password Policy Manager bean
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.policy.PasswordPolicyManager getPasswordPolicyManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.policy.PasswordPolicyManager bean = null;
		try {
			com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome home = (com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome) EJBFactory
				.getHome("enroleejb.PasswordPolicyManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome.class);
			com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome proxyHome = new PasswordPolicyManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "PasswordRetrievalManager"
	 * bean.
	 *
	 * @return a password retrieval Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager getPasswordRetrievalManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager bean = null;
		try {
			com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome home = (com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome) EJBFactory
				.getHome(PASSWORD_RETRIEVAL_MANAGER_HOME,
					com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome.class);
			com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome proxyHome = new PasswordRetrievalManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "PersonManager" bean.
	 *
	 * @return A Person Manager ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.organization.PersonManager getPersonManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.organization.PersonManager bean = null;
		try {
			com.ibm.itim.apps.ejb.organization.PersonManagerHome home = (com.ibm.itim.apps.ejb.organization.PersonManagerHome) EJBFactory
				.getHome("enroleejb.PersonManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.organization.PersonManagerHome.class);
			com.ibm.itim.apps.ejb.organization.PersonManagerHome proxyHome = new PersonManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns the reference to the Workflow Process Manager EJB
	 *
	 * @return Process Manager Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.workflow.admin.ejb.ProcessManager getProcessManager()
		throws ITIMUIFatalException {
		com.ibm.itim.workflow.admin.ejb.ProcessManager bean = null;
		try {
			// The process manager is bound under a "wf_ejb."-prefixed name, unlike the plain
			// "enroleejb." names used for most beans. This name must match the actual binding, or
			// the lookup fails with ERROR_INTERNAL.
			com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home = (com.ibm.itim.workflow.admin.ejb.ProcessManagerHome) EJBFactory
				.getHome("wf_ejb.enroleejb.ProcessManagerHome", //$NON-NLS-1$
					com.ibm.itim.workflow.admin.ejb.ProcessManagerHome.class);
			com.ibm.itim.workflow.admin.ejb.ProcessManagerHome proxyHome = new ProcessManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns the reference to the Recon Manager EJB
	 * 
	 * @return Recon Manager Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.recon.ReconManager getReconManager() throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
		try {
			com.ibm.itim.apps.ejb.recon.ReconManagerHome home = (com.ibm.itim.apps.ejb.recon.ReconManagerHome) EJBFactory
				.getHome(RECON_MANAGER_HOME, com.ibm.itim.apps.ejb.recon.ReconManagerHome.class);
			com.ibm.itim.apps.ejb.recon.ReconManagerHome proxyHome = new ReconManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "RequestManager" bean.
	 *
	 * @return A Request Manager Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.request.RequestManager getRequestManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.request.RequestManager bean = null;
		try {
			com.ibm.itim.apps.ejb.request.RequestManagerHome home = (com.ibm.itim.apps.ejb.request.RequestManagerHome) EJBFactory
				.getHome("enroleejb.RequestManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.request.RequestManagerHome.class);
			com.ibm.itim.apps.ejb.request.RequestManagerHome proxyHome = new RequestManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves a reference to the remote interface of the
	 * "SearchAuthority" bean.
	 *
	 * @return A Search Authority Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.search.SearchAuthority getSearchAuthority()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.search.SearchAuthority bean = null;
		try {
			com.ibm.itim.apps.ejb.search.SearchAuthorityHome home = (com.ibm.itim.apps.ejb.search.SearchAuthorityHome) EJBFactory
				.getHome("enroleejb.SearchAuthorityHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.search.SearchAuthorityHome.class);
			com.ibm.itim.apps.ejb.search.SearchAuthorityHome proxyHome = new SearchAuthorityHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "SearchBuilder" bean.
	 *
	 * @return The Search Builder Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.organization.SearchBuilder getSearchBuilder()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.organization.SearchBuilder bean = null;

		try {
			com.ibm.itim.apps.ejb.organization.SearchBuilderHome home = (com.ibm.itim.apps.ejb.organization.SearchBuilderHome) EJBFactory
				.getHome(SEARCH_BUILDER_HOME, com.ibm.itim.apps.ejb.organization.SearchBuilderHome.class);
			com.ibm.itim.apps.ejb.organization.SearchBuilderHome proxyHome = new SearchBuilderHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Obtains a reference to the remote interface of the
	 * "SERVICEMANAGER" bean.
	 *
	 * @return A Service Manager Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.service.ServiceManager getServiceManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.service.ServiceManager bean = null;
		try {
			com.ibm.itim.apps.ejb.service.ServiceManagerHome home = (com.ibm.itim.apps.ejb.service.ServiceManagerHome) EJBFactory
				.getHome("enroleejb.ServiceManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.service.ServiceManagerHome.class);
			com.ibm.itim.apps.ejb.service.ServiceManagerHome proxyHome = new ServiceManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "SystemRoleManager" bean.
	 *
	 * @return System Role Manager
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.role.SystemRoleManager getSystemRoleManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.role.SystemRoleManager bean = null;
		try {
			com.ibm.itim.apps.ejb.role.SystemRoleManagerHome home = (com.ibm.itim.apps.ejb.role.SystemRoleManagerHome) EJBFactory
				.getHome("enroleejb.SystemRoleManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.role.SystemRoleManagerHome.class);
			com.ibm.itim.apps.ejb.role.SystemRoleManagerHome proxyHome = new SystemRoleManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "TenantPropertiesManager"
	 * bean.
	 *
	 * @return The Tenant Properties Manager.
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.properties.TenantPropertiesManager getTenantPropertiesManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.properties.TenantPropertiesManager bean = null;
		try {
			com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome home = (com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome) EJBFactory
				.getHome("enroleejb.TenantPropertiesManagerHome", //$NON-NLS-1$
					com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome.class);
			com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome proxyHome = new TenantPropertiesManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns the reference to the WfDesignerManager EJB
	 *
	 * @return WfDesigner Manager Ejb
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager getWfDesignerManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager bean = null;
		try {
			com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome home = (com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome) EJBFactory
				.getHome(WFDESIGNER_MANAGER_HOME,
					com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome.class);
			com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome proxyHome = new WfDesignerManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns reference to the Adhoc Synchronization Schedule Manager EJB
	 *
	 * @return Adhoc Synchronization Schedule Manager EJB
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager getAdhocSynchronizationScheduleManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean = null;
		try {
			// This bean also lives under the "wf_ejb." prefix, and the literal is written inline
			// rather than held in a constant.
			com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome home = (com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome) EJBFactory
					.getHome(
							"wf_ejb.enroleejb.AdhocSynchronizationScheduleManagerHome", com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome.class);//$NON-NLS-1$
			com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome proxyHome = new AdhocSynchronizationScheduleManagerHome(
					subject, home);
			bean = proxyHome
					.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns reference to the Adhoc Schema Manager EJB
	 *
	 * @return Adhoc Schema Manager EJB
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager getAdhocSchemaManager(
			Locale locale) throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager bean = null;
		try {
			// The "wf_ejb." prefix applies to all three adhoc report beans.
			com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome home = (com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome) EJBFactory
					.getHome("wf_ejb.enroleejb.AdhocSchemaManagerHome", com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome.class);//$NON-NLS-1$
			com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome proxyHome = new AdhocSchemaManagerHome(subject, home);
			// This is the only getter whose create() takes an argument. The caller's Locale is
			// passed through as given, so each bean it returns is tied to that Locale.
			bean = proxyHome.create(locale);
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Returns reference to the Adhoc Report Manager EJB
	 *
	 * @return Adhoc Report Manager EJB
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager getAdhocReportManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
		try {
			com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome home = (com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome) EJBFactory
				.getHome("wf_ejb.enroleejb.AdhocReportManagerHome", com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome.class);//$NON-NLS-1$
			com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome proxyHome = new AdhocReportManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "IdentityPolicyManager" bean.
	 *
	 * @return The Identity Policy Manager
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.policy.IdentityPolicyManager getIdentityPolicyManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.policy.IdentityPolicyManager bean = null;
		try {
			com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome home = (com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome) EJBFactory
				.getHome(IDENTITY_POLICY_MANAGER_HOME,
					com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome.class);
			com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome proxyHome = new IdentityPolicyManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}

	/**
	 * Retrieves the remote interface of the "FormManager" bean.
	 *
	 * @return The Form Manager
	 * @throws ITIMUIFatalException
	 *                                  if ITIM UI detects an unrecoverable
	 *                                  error.
	 */
	public com.ibm.itim.apps.ejb.formdesigner.FormManager getFormManager()
		throws ITIMUIFatalException {
		com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
		try {
			com.ibm.itim.apps.ejb.formdesigner.FormManagerHome home = (com.ibm.itim.apps.ejb.formdesigner.FormManagerHome) EJBFactory
				.getHome(FORM_MANAGER_HOME,
					com.ibm.itim.apps.ejb.formdesigner.FormManagerHome.class);
			com.ibm.itim.apps.ejb.formdesigner.FormManagerHome proxyHome = new FormManagerHome(subject, home);
			bean = proxyHome.create();
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		} catch (javax.naming.NamingException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		} catch (javax.ejb.CreateException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
		return bean;
	}
}
