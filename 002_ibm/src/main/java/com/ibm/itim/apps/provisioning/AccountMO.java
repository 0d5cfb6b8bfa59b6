/*
 * Stands for one account, named by its DN, on behalf of the user logged in to the subject. Each
 * operation creates its own AccountManager session bean and passes it the authentication object
 * read from the subject. A finally block then removes the bean, whether the call returns or
 * throws. Operations that submit a change wrap the numeric id the bean returns in a Request that
 * carries the same platform and subject. The static bean and release helpers are shared with the
 * provisioning AccountManager, which follows the same create, call and release order.
 */
package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.account.AccountManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed object for an account: reads it and submits the requests that change, suspend,
 * restore, remove it or change its password, through the AccountManager session bean, as the
 * logged-in user of the subject.
 */
public class AccountMO implements ManagedObject {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";
	private static final String OBJECT_NOT_FOUND = "com.ibm.itim.dataservices.OBJECT_NOT_FOUND";

	private final PlatformContext platform;
	private final Subject subject;
	private final DistinguishedName name;

	public AccountMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	/** The account as the directory holds it, as far as the user may see it. */
	public Account getData() throws ApplicationException, AuthorizationException, RemoteException {
		AccountManager bean = bean();
		try {
			// The bean is asked about this one DN only. A null or empty result becomes an
			// AuthorizationException naming the DN, and only the first element is returned.
			Collection accounts = bean.getAuthorizedAccountDirectoryObjects(authObj(), Collections.singletonList(name));
			Iterator it = accounts == null ? null : accounts.iterator();
			if (it == null || !it.hasNext())
				throw new AuthorizationException(OBJECT_NOT_FOUND, name.toString());
			return (Account) it.next();
		} finally {
			release(bean);
		}
	}

	/** The service the account is on. */
	public ServiceMO getService() throws ApplicationException, RemoteException {
		// Reads the account through getData, with a separate bean of its own, to learn the service
		// DN. It therefore fails in the same way getData does when the account is not returned.
		return new ServiceMO(platform, subject, getData().getServiceDN());
	}

	/** Submits the change of the account to the values of the given one. */
	public Request update(Account account, Date effectiveDate) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			return request(bean.update(authObj(), account, effectiveDate));
		} catch (EnRoleManagerException e) {
			// Of the methods here, only update catches EnRoleManagerException, keeping its message
			// id and tokens in the ApplicationException.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		} finally {
			release(bean);
		}
	}

	public Request remove(Date effectiveDate) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			return request(bean.remove(authObj(), name, effectiveDate));
		} finally {
			release(bean);
		}
	}

	public Request suspend(Date effectiveDate) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			return request(bean.suspend(authObj(), name, effectiveDate));
		} finally {
			release(bean);
		}
	}

	/** Restores the suspended account with the given password (null where none is needed). */
	public Request restore(String password, Date effectiveDate) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			return request(bean.restore(authObj(), name, password, effectiveDate));
		} finally {
			release(bean);
		}
	}

	public Request changePassword(String password) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			return request(bean.changePassword(authObj(), name, password));
		} finally {
			release(bean);
		}
	}

	/** Makes the person the owner of this (orphan) account. */
	public void adopt(PersonMO owner) throws ApplicationException, RemoteException {
		AccountManager bean = bean();
		try {
			bean.adopt(authObj(), name, owner.getDistinguishedName());
		} finally {
			release(bean);
		}
	}

	/**
	 * Turns the request id the bean returns into a Request bound to this object's platform and
	 * subject.
	 */
	private Request request(long id) {
		return new Request(platform, subject, id);
	}

	/**
	 * The authentication object is read from the subject on every call, so each request goes out
	 * under whatever credentials the subject holds at that moment.
	 */
	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Each call looks up the home through EJBFactory and creates a new bean, which the caller must
	 * pass to release in a finally block. Naming and create failures both become
	 * SESSION_BEAN_CREATION_ERROR, while RemoteException propagates unchanged.
	 */
	static AccountManager bean() throws ApplicationException, RemoteException {
		try {
			return ((AccountManagerHome) EJBFactory.getHome("enroleejb.AccountManagerHome", AccountManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Failures to remove the bean are swallowed, so a release in a finally block never replaces
	 * the result or exception of the call it follows.
	 */
	static void release(AccountManager bean) {
		try {
			bean.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}

	/**
	 * Equality uses the DN alone and ignores platform and subject. With a null DN, equals returns
	 * false and hashCode returns 0.
	 */
	public boolean equals(Object o) {
		return o instanceof AccountMO && name != null && name.equals(((AccountMO) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
