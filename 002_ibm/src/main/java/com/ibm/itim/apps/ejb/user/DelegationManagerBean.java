/*
 * Stores delegations as string values of one directory attribute on each system user and manages
 * them through the remote methods. Every write method follows the same path. target() resolves the
 * signed-in user and the target and checks "write" authority. values() copies the current
 * attribute into a fresh list. The list is changed by string equality against value(). store()
 * then writes it back whole and updates the entry. Errors other than ApplicationException are
 * turned into AppProcessingException by failure(), keeping an ITIM message id and tokens when
 * there is one.
 */
package com.ibm.itim.apps.ejb.user;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.system.Delegate;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * The delegation manager: a system user hands its work to delegates for a time. Each delegation
 * is an erdelegate value of the user (the delegate's DN, start and end in milliseconds, separated
 * by "|"). A user manages its own delegates; another user needs the right on that attribute.
 */
public class DelegationManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The same name is used both to store the values and in the authority check, so permission and
	 * storage always refer to one attribute.
	 */
	static final String ATTR_DELEGATE = "erdelegate";
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String DELEGATE_NOT_FOUND = "com.ibm.itim.apps.ejb.user.DELEGATE_NOT_FOUND";


	/**
	 * Keeps an ITIMException's message id and tokens so the caller sees the underlying message.
	 * Any other exception gets the generic DELEGATION_FAILED id, with the exception kept as the
	 * cause.
	 */
	private static AppProcessingException failure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.user.DELEGATION_FAILED", e);
	}

	/**
	 * For example, a delegate with start 1000 ms and end 5000 ms becomes "<dn>|1000|5000". Modify
	 * and remove find entries by this exact string, so a Delegate whose times differ by one
	 * millisecond will not match.
	 */
	private static String value(Delegate d) {
		return d.getDelegateDN().getAsString() + "|" + d.getStartDate().getTime() + "|" + d.getEndDate().getTime();
	}

	/**
	 * A user acting on itself is allowed without consulting AccessAuthority; the || short-circuits
	 * before that call.
	 */
	private static boolean allowed(SystemUserEntity user, SystemUserEntity target, String operation) throws Exception {
		return user.getDistinguishedName().equals(target.getDistinguishedName())
				|| new AccessAuthority().isAttributeOperationAllowed(user, target, ATTR_DELEGATE, operation);
	}

	/** The target user, once the signed-in user may do the operation on its delegates. */
	private static SystemUserEntity target(AuthenticationObject token, DistinguishedName targetUserDName,
			String operation) throws ApplicationException, AppProcessingException {
		// Runs outside the try, so whatever signedUser throws passes out unchanged.
		SystemUserEntity user = signedUser(token);
		try {
			SystemUserEntity target = new SystemUserSearch().lookup(targetUserDName);
			if (!allowed(user, target, operation))
				throw new AuthorizationException(NOT_ALLOWED, targetUserDName.getAsString());
			return target;
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Puts the user's delegations in place of its current ones. */
	private static void store(SystemUserEntity target, Collection values) throws AppProcessingException {
		try {
			// The attribute is replaced with the full collection given, so callers must pass every
			// value to keep, not just the change.
			AttributeValue av = new AttributeValue(ATTR_DELEGATE, null);
			av.setValue(values);
			target.getDirectoryObject().setAttribute(av);
			target.update();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Returns a new mutable list of the values' string forms, empty when the attribute is absent.
	 * Callers can change it freely before store() writes it.
	 */
	private static Collection values(SystemUserEntity target) {
		AttributeValue av = target.getDirectoryObject().getAttribute(ATTR_DELEGATE);
		Collection values = new ArrayList();
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				values.add(String.valueOf(it.next()));
		return values;
	}

	public Collection getDelegateList(AuthenticationObject singedToken, DistinguishedName targetUserDName)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException,
			ApplicationException {
		try {
			// the callers (the delegate pages, the console's person) read each as display info
			Collection infos = new ArrayList();
			// The list is built from getDelegates() rather than the raw attribute strings.
			for (Iterator it = target(singedToken, targetUserDName, "read").getDelegates().iterator(); it.hasNext();) {
				Delegate d = (Delegate) it.next();
				infos.add(new DelegateDisplayInfo(d.getDelegateDN().getAsString(), d.getStartDate(), d.getEndDate()));
			}
			return infos;
		} catch (ApplicationException e) {
			throw e;
		} catch (AppProcessingException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void addDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate delegate,
			Locale locale) throws RemoteException, AppProcessingException, AuthorizationException,
			EnroleAuthorizationException, ApplicationException {
		SystemUserEntity target = target(singedToken, targetUserDName, "write");
		Collection values = values(target);
		// No check for an equal existing value is made before appending.
		values.add(value(delegate));
		store(target, values);
	}

	public void modifyDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate oldDelegate,
			Delegate newDelegate) throws RemoteException, AppProcessingException, AuthorizationException,
			EnroleAuthorizationException, ApplicationException {
		SystemUserEntity target = target(singedToken, targetUserDName, "write");
		Collection values = values(target);
		// ArrayList.remove drops only the first equal string. When nothing matches, the call fails
		// before store(), so the stored attribute is untouched.
		if (!values.remove(value(oldDelegate)))
			throw new ApplicationException(DELEGATE_NOT_FOUND, oldDelegate.getDelegateDN().getAsString());
		// The new value is appended at the end rather than put in the old one's position.
		values.add(value(newDelegate));
		store(target, values);
	}

	public void removeDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate delegate)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException,
			ApplicationException {
		SystemUserEntity target = target(singedToken, targetUserDName, "write");
		Collection values = values(target);
		if (!values.remove(value(delegate)))
			throw new ApplicationException(DELEGATE_NOT_FOUND, delegate.getDelegateDN().getAsString());
		store(target, values);
	}

	public boolean isDelegateOperationAllowed(AuthenticationObject singedToken, DistinguishedName targetUserDName,
			String operation) throws RemoteException, AppProcessingException, AuthorizationException,
			EnroleAuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(singedToken);
		try {
			// Unlike target(), every exception here, ApplicationException included, is wrapped by
			// failure().
			return allowed(user, new SystemUserSearch().lookup(targetUserDName), operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The system users (accounts on the platform) the person owns. */
	public Collection getSystemUserByPersonDN(AuthenticationObject singedToken, DistinguishedName personDName)
			throws AuthorizationException, ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(singedToken);
		try {
			Collection users = new ArrayList();
			// Each owned system user is kept only if the caller may "read" its delegates; the rest
			// are silently left out.
			for (Iterator it = new SystemUserSearch().searchByOwner(personDName, new SearchParameters()).toCollection()
					.iterator(); it.hasNext();) {
				SystemUserEntity u = (SystemUserEntity) it.next();
				if (allowed(user, u, "read"))
					users.add((SystemUser) u.getDirectoryObject());
			}
			return users;
		} catch (Exception e) {
			// Any failure is rethrown as ApplicationException carrying the message id failure()
			// chooses: the ITIM id, or DELEGATION_FAILED.
			throw new ApplicationException(failure(e).getMessageId(), e);
		}
	}

	/** Of the people (DNs as given), those who are a delegate of some system user. */
	public Collection checkForDelegates(AuthenticationObject signedToken, Collection selectedPersonDns)
			throws RemoteException, AppProcessingException, AuthorizationException, ApplicationException,
			EnroleAuthorizationException {
		// The tenant is derived from the signed-in user's DN and scopes each delegate search.
		DistinguishedName tenant = DirectoryStore.tenantOf(signedUser(signedToken).getDistinguishedName());
		try {
			Collection delegates = new ArrayList();
			for (Iterator it = selectedPersonDns.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Each entry is converted with String.valueOf for the search. The original object
				// is what goes into the result, so input order and element type are kept.
				if (!new SystemUserSearch().searchByDelegate(tenant, new DistinguishedName(String.valueOf(dn)),
						new SearchParameters()).isEmpty())
					delegates.add(dn);
			}
			return delegates;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Of the system users (DNs as given), those who have handed their work to a delegate. */
	public Collection checkSystemUsersForDelegates(AuthenticationObject signedToken, Collection selectedSystemUserDns)
			throws RemoteException, AppProcessingException, AuthorizationException, ApplicationException,
			EnroleAuthorizationException {
		// The returned user is not used; the call comes before any lookup.
		signedUser(signedToken);
		try {
			Collection delegated = new ArrayList();
			for (Iterator it = selectedSystemUserDns.iterator(); it.hasNext();) {
				Object dn = it.next();
				// One lookup per DN. If any lookup throws, the whole call fails through failure()
				// and no partial result is returned.
				SystemUserEntity u = new SystemUserSearch().lookup(new DistinguishedName(String.valueOf(dn)));
				if (!u.getDelegates().isEmpty())
					delegated.add(dn);
			}
			return delegated;
		} catch (Exception e) {
			throw failure(e);
		}
	}
}
