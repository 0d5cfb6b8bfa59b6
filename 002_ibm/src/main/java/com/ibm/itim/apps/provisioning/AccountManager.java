package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.security.auth.Subject;

/**
 * The accounts of people and the services they may have accounts on, as the logged-in user of
 * the subject sees them, through the AccountManager session bean.
 */
public class AccountManager {
	private final PlatformContext platform;
	private final Subject subject;

	public AccountManager(PlatformContext platform, Subject subject) throws ApplicationException {
		this.platform = platform;
		this.subject = subject;
	}

	/** The accounts of the person, as account managed objects. */
	public Collection getAccounts(PersonMO owner, Locale locale) throws ApplicationException, RemoteException {
		// Uses AccountMO's helpers, so lookup, creation errors and release behave the same as
		// there.
		com.ibm.itim.apps.ejb.account.AccountManager bean = AccountMO.bean();
		try {
			Collection result = new ArrayList();
			Collection accounts = bean.getAccounts(authObj(), owner.getDistinguishedName(), locale);
			for (Iterator it = accounts.iterator(); it.hasNext();)
				result.add(new AccountMO(platform, subject, dnOf(it.next())));
			return result;
		} finally {
			AccountMO.release(bean);
		}
	}

	/** The services the person may be given an account on, as service managed objects. */
	public Collection getAuthorizedServices(PersonMO person, Locale locale) throws ApplicationException, RemoteException {
		com.ibm.itim.apps.ejb.account.AccountManager bean = AccountMO.bean();
		try {
			Collection result = new ArrayList();
			Collection services = bean.getAuthorizedServices(authObj(), person.getDistinguishedName(), locale);
			for (Iterator it = services.iterator(); it.hasNext();)
				result.add(new ServiceMO(platform, subject, dnOf(it.next())));
			return result;
		} finally {
			AccountMO.release(bean);
		}
	}

	/** How an account with the given values for the person on the service meets the policies. */
	public Compliance checkAccountCompliance(PersonMO owner, ServiceMO service, AttributeValues values)
			throws ApplicationException, RemoteException {
		com.ibm.itim.apps.ejb.account.AccountManager bean = AccountMO.bean();
		try {
			return bean.checkAccountCompliance(authObj(), owner.getDistinguishedName(), service.getDistinguishedName(),
					values);
		} finally {
			AccountMO.release(bean);
		}
	}

	/**
	 * Takes the accounts (account objects, as read with {@link AccountMO#getData()}) from their
	 * owners, for the requesting user of the given DN (the subject's user).
	 */
	public void orphan(DistinguishedName requester, Vector accounts)
			throws ApplicationException, AuthorizationException, RemoteException {
		com.ibm.itim.apps.ejb.account.AccountManager bean = AccountMO.bean();
		try {
			// The accounts go to the bean as given; the user acting is the one of the subject's
			// authentication object.
			bean.orphan(authObj(), accounts);
		} finally {
			AccountMO.release(bean);
		}
	}

	private static DistinguishedName dnOf(Object o) {
		if (o instanceof DistinguishedName)
			return (DistinguishedName) o;
		if (o instanceof DirectoryObject)
			return ((DirectoryObject) o).getDistinguishedName();
		// Anything else is taken as a DN by its string form.
		return new DistinguishedName(String.valueOf(o));
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
}
