/*
 * Runs delegation calls against the server for one person in a web session: listing, adding and
 * removing delegates of that person's active ITIM account, and listing the system users tied to
 * the person. Each public method gets a DelegationManager from the EJB reference factory and the
 * authentication object from the session, then makes one remote call. Every checked server
 * exception is logged at SEVERE and rethrown as an ITIMUIException subtype that carries a message
 * key. The session and person fixed in the constructor are the state that all calls share.
 */
package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.user.DelegationManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.Delegate;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Helper for delegation actions.
 */
public class DelegationHelper {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// cached class reference used to resolve the logger name
	static Class delegationHelperClass;

	/**
	 * The logger is named after this class's package; the conditional loads the Class once through
	 * loadClass and caches it in delegationHelperClass.
	 */
	private static Logger logger = Logger.getLogger((delegationHelperClass == null ? (delegationHelperClass =
		DelegationHelper.loadClass("com.ibm.itim.ui.impl.helper.DelegationHelper")) : delegationHelperClass).getPackage()
		.getName());

	/**
	 * The session supplies the authentication object, the browser locale and the EJB reference
	 * factory.
	 */
	private HttpSession session;
	private EJBReferenceFactory ejbReferenceFactory;
	/**
	 * getSystemUsers casts this to DetailedPerson, so any other Person implementation fails there
	 * with a ClassCastException.
	 */
	private Person person;

	/**
	 * constructor
	 * 
	 * @param session
	 * @param person
	 */
	public DelegationHelper(HttpSession session, Person person) {
		this.session = session;
		// The factory wraps the same session, so server references come from this user's context.
		this.ejbReferenceFactory = new EJBReferenceFactory(session);
		this.person = person;
	}

	/**
	 * helper to get the delegates collection from the server.
	 * 
	 * @return Collection 
	 * @throws ITIMUIException
	 */
	public Collection getDelegateCollection() throws ITIMUIException {
		Collection delegateCollection = null;
		DelegationManager delegationManager = ejbReferenceFactory.getDelegationManager();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		// The DN is resolved outside the try, so ERROR_DELEGATE_NO_ACTIVE_ACCOUNT reaches the
		// caller unlogged and before the server is contacted.
		DistinguishedName accountDN = getTimAccountDN(person);
		try {
			delegateCollection = delegationManager.getDelegateList(authObj, accountDN);
		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (AppProcessingException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		} catch (EnroleAuthorizationException e) {
			String key = "ERROR_ENROLE_AUTHORIZATION";
			logger.log(Level.SEVERE, key, e);
			throw new ITIMUIException(key, e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		}

		// Whatever the server returns is passed back unchanged.
		return delegateCollection;
	}

	/**
	 * this method will call the server to remove the delegation
	 * 
	 * @param delegateInfo
	 * @throws ITIMUIException
	 */
	public void removeDelegate(DelegateDisplayInfo delegateInfo) throws ITIMUIException {
		DelegationManager delegationManager = ejbReferenceFactory.getDelegationManager();

		// The Delegate is rebuilt from the display info's DN string and its start and end dates.
		// These three values are what the server receives to name the delegation being removed.
		DistinguishedName delegateDN = new DistinguishedName(delegateInfo.getDelegateDN());
		Date startDate = delegateInfo.getStartDate();
		Date endDate = delegateInfo.getEndDate();
		Delegate delegate = new Delegate(delegateDN, startDate, endDate);
		
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		DistinguishedName accountDN = getTimAccountDN(person);
		try {
			delegationManager.removeDelegate(authObj, accountDN, delegate);
		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (AppProcessingException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		} catch (EnroleAuthorizationException e) {
			String key = "ERROR_ENROLE_AUTHORIZATION";
			logger.log(Level.SEVERE, key, e);
			throw new ITIMUIException(key, e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		}
	}

	/**
	 * Returns the DN of the first active account in the person's ITIM account list, in list order.
	 * For accounts [inactive A, active B, active C] the result is B's DN.
	 */
	private DistinguishedName getTimAccountDN(Person p) throws ITIMUIException {
		DistinguishedName accountDN = null;
		List itimAccounts = p.getItimAccounts();
		Account account = null;
		for (Iterator iter = itimAccounts.iterator(); iter.hasNext();) {
			Account next = (Account) iter.next();
			if (next.isActive()) {
				account = next;
				break;
			}
		}

		// Reached when the list is empty or every account is inactive.
		if (account == null) {
			throw new ITIMUIException("ERROR_DELEGATE_NO_ACTIVE_ACCOUNT");
		}

		// The cast assumes the account object is a DetailedAccount, because only that type exposes
		// the DN string.
		DetailedAccount detailedAccount = (DetailedAccount) account;

		String dnStr = detailedAccount.getDN();
		accountDN = new DistinguishedName(dnStr);
		return accountDN;
	}

	/**
	 * helper to get the system users of a person
     * 
     * @return Collection
	 */
	public Collection getSystemUsers() throws ITIMUIException {
		// No account lookup happens here; the person's own DN is sent instead.
		DelegationManager delegationManager = ejbReferenceFactory.getDelegationManager();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		try {
			return delegationManager.getSystemUserByPersonDN(authObj, new DistinguishedName(
					((DetailedPerson) person).getDN()));
		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_AUTHORIZATION", e);
			// Unlike the other methods, authorization and application failures become recoverable
			// exceptions here, while communication failures become fatal ones.
			throw new ITIMUIRecoverableException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIRecoverableException("ERROR_APPLICATION", e);
		}
	}
	
	
	/**
	 * function to call the server to add a delegation.
	 * @param delegatePerson
	 * @param start
	 * @param end
	 * @throws ITIMUIException
	 */
	public void delegate(Person delegatePerson, Date start, Date end) throws ITIMUIException {
		DelegationManager delegationManager = ejbReferenceFactory.getDelegationManager();
		// The delegate's DN also comes from their first active account. The delegate is resolved
		// before the owner, so when both lack an active account the error raised is the
		// delegate's.
		DistinguishedName delegateDN = getTimAccountDN(delegatePerson);
		DistinguishedName accountDN = getTimAccountDN(person);
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
	    // read the Locale of the browser
		Locale locale = (Locale)session.getAttribute("browserLocale");
		// The Delegate is built from the start and end dates exactly as the caller passed them.
		Delegate delegate = new Delegate(delegateDN, start, end);
		try {
			// The browser locale goes to the server with the request and is null if the session
			// has no browserLocale attribute.
			delegationManager.addDelegate(authObj, accountDN, delegate, locale);
		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (AppProcessingException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		} catch (EnroleAuthorizationException e) {
			String key = "ERROR_ENROLE_AUTHORIZATION";
			logger.log(Level.SEVERE, key, e);
			throw new ITIMUIException(key, e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_APPLICATION", e);
			throw new ITIMUIException("ERROR_APPLICATION", e);
		}
	}
	

	
	
	/**
	 * ClassNotFoundException is turned into NoClassDefFoundError, which is unchecked, so the
	 * static logger initializer can call this without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

}
