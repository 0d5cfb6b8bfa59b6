package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.BulkRequest;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.Response;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Passwords of accounts: generating one that the rules of all the given accounts accept, changing
 * the passwords of several accounts at once, synchronizing all accounts of a person to one
 * password, through the PasswordManager session bean, as the logged-in user of the subject.
 */
public class PasswordManager {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final PlatformContext platform;
	private final Subject subject;

	public PasswordManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/** A password the rules of all the accounts (account managed objects) accept. */
	public String generatePassword(Collection accounts) throws ApplicationException, PasswordRuleException, RemoteException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = bean();
		try {
			// The account managed objects go to the bean as their DNs.
			return bean.generatePassword(authObj(), dns(accounts));
		} finally {
			release(bean);
		}
	}

	/** A password the rules of all the accounts of the person accept. */
	public String generateSyncPassword(PersonMO person) throws ApplicationException, PasswordRuleException, RemoteException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = bean();
		try {
			return bean.generateSyncPassword(authObj(), person.getDistinguishedName());
		} finally {
			release(bean);
		}
	}

	/** The accounts of the person that have a password, as account managed objects. */
	public Collection getPasswordAccounts(PersonMO person) throws ApplicationException, RemoteException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = bean();
		try {
			Collection result = new ArrayList();
			for (Iterator it = bean.getAccounts(authObj(), person.getDistinguishedName()).iterator(); it.hasNext();) {
				Object account = it.next();
				// Entries may come as directory objects, DNs or other values; the last are taken
				// as a DN by their string form.
				DistinguishedName dn = account instanceof DirectoryObject ? ((DirectoryObject) account).getDistinguishedName()
						: account instanceof DistinguishedName ? (DistinguishedName) account
								: new DistinguishedName(String.valueOf(account));
				result.add(new AccountMO(platform, subject, dn));
			}
			return result;
		} finally {
			release(bean);
		}
	}

	/**
	 * Submits the change of the passwords of the accounts (account managed objects); the password
	 * must meet the rules of all of them.
	 */
	public BulkRequest changePassword(Collection accounts, String password, Date effectiveDate, boolean notifyByMail)
			throws ApplicationException, InvalidPasswordException, PasswordRuleException, RemoteException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = bean();
		try {
			Response response = bean.submitPasswordChange(authObj(), dns(accounts), effectiveDate, password,
					Boolean.valueOf(notifyByMail));
			BulkRequest bulk = new BulkRequest();
			// A refused submit gives a bulk request with one failure and no requests. Otherwise
			// the result is a collection of ids or a single Long, for example 42, giving one
			// request with id 42; any other result gives no requests.
			if (!response.getStatus()) {
				bulk.addFailure(new ApplicationException(response.getResourceBundleMessageId(), response.getMessageTokens()));
			} else {
				Object result = response.getResult();
				Collection ids = result instanceof Collection ? (Collection) result : new ArrayList();
				if (result instanceof Long)
					ids.add(result);
				// Every id must be a Long, or the cast fails.
				for (Iterator it = ids.iterator(); it.hasNext();)
					bulk.addRequest(new Request(platform, subject, ((Long) it.next()).longValue()));
			}
			return bulk;
		} finally {
			release(bean);
		}
	}

	/** Submits setting all accounts of the person to the password. */
	public Request synchPasswords(PersonMO person, String password, Date effectiveDate, boolean notifyByMail)
			throws ApplicationException, InvalidPasswordException, PasswordRuleException, RemoteException {
		com.ibm.itim.apps.ejb.organization.account.PasswordManager bean = bean();
		try {
			Long id = bean.submitPasswordSynchronize(authObj(), person.getDistinguishedName(), effectiveDate, password,
					Boolean.valueOf(notifyByMail));
			// A null id from the bean becomes request id 0.
			return new Request(platform, subject, id == null ? 0 : id.longValue());
		} finally {
			release(bean);
		}
	}

	/**
	 * The collection must hold only AccountMO objects, or the cast fails.
	 */
	private static Collection dns(Collection accounts) {
		Collection dns = new ArrayList();
		for (Iterator it = accounts.iterator(); it.hasNext();)
			dns.add(((AccountMO) it.next()).getDistinguishedName());
		return dns;
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Lookup and create failures become SESSION_BEAN_CREATION_ERROR; a RemoteException passes
	 * through.
	 */
	static com.ibm.itim.apps.ejb.organization.account.PasswordManager bean() throws ApplicationException, RemoteException {
		try {
			return ((PasswordManagerHome) EJBFactory.getHome("enroleejb.PasswordManagerHome", PasswordManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Remove failures are swallowed so they never hide the outcome of the call whose finally runs
	 * this.
	 */
	static void release(com.ibm.itim.apps.ejb.organization.account.PasswordManager bean) {
		try {
			bean.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
