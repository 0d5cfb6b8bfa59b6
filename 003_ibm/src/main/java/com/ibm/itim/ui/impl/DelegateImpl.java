/*
 * Wraps a delegation record, built either from a data-services delegate or from display info
 * carrying the DN as a string, and keeps its DN and start and end dates. getPerson resolves the DN
 * to a Person lazily and caches it: it first reads the DN as a system user and takes that user's
 * owner, and on any exception it looks the DN up as an account and takes that account's owner.
 * Server failures are mapped the same way in each helper, with RemoteException becoming a fatal UI
 * exception and ApplicationException a recoverable one.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.system.SystemUserMO;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Delegate;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Implementation of a delegate
 */
public class DelegateImpl implements Delegate {
	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger logger = Logger.getLogger(DelegateImpl.class.getPackage().getName());

	private HttpSession session;

	private DistinguishedName delegateDN;

	private Date start;

	private Date end;

	/**
	 * Cached result of getPerson; null until it is first resolved.
	 */
	private Person delegate;

	public DelegateImpl(HttpSession session, com.ibm.itim.dataservices.model.system.Delegate delegate) {
		this.session = session;
		this.delegateDN = delegate.getDelegateDN();
		this.start = delegate.getStartDate();
		this.end = delegate.getEndDate();
	}

	public DelegateImpl(HttpSession session, DelegateDisplayInfo delegateInfo) {
		this.session = session;
		// The display info holds the DN as a string, so it is parsed here to match the type the
		// other constructor stores.
		this.delegateDN = new DistinguishedName(delegateInfo.getDelegateDN());
		this.start = delegateInfo.getStartDate();
		this.end = delegateInfo.getEndDate();
	}

	/**
	 * @return the delegate Person
	 */
	public Person getPerson() throws ITIMUIException {
		// Only the first successful call does server work; if the fallback lookup throws, the
		// field stays null and the next call tries again.
		if (this.delegate == null) {
			try {
				// first treat the dn as a system user
				this.delegate = getPersonBySystemUserDN(delegateDN);
			} catch (Exception e) {
				// otherwise treat the dn as an account and use its owner
				AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
				// The catch above takes every exception, including the ITIMUIException thrown by
				// getPersonBySystemUserDN, so any system-user failure falls through to this
				// account search.
				DetailedSearch search = (DetailedSearch) factory.getSearchInstance(session);
				Account delegateAccount = search.getAccountByDNStr(delegateDN
						.getAsString());
				this.delegate = delegateAccount.getOwner();
			}
		}
		return this.delegate;
	}

	public Person getPersonBySystemUserDN(DistinguishedName systemUserDN)
			throws ITIMUIException {
		Subject subject = ServerCallUtils.getJaasSubject(session);
		// The owner lookup runs with the JAAS subject taken from the session and the platform
		// context from getPlatform.
		SystemUserMO suMO = new SystemUserMO(getPlatform(), subject, systemUserDN);
		Person person = null;
		try {
			person = new PersonImpl(session, suMO.getOwner().getData());
		} catch (RemoteException e) {
			logger.logp(Level.SEVERE, getClass().getName(),
					"getPersonBySystemUserDN", e.getLocalizedMessage(), e);
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

		} catch (ApplicationException ae) {
			logger.logp(Level.SEVERE, getClass().getName(),
					"getPersonBySystemUserDN", ae.getLocalizedMessage(), ae);
			throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS",
					ae);
		}
		return person;
	}

	/**
	 * Returns the platform context, translating its checked exceptions into the same UI exception
	 * types that getPersonBySystemUserDN uses.
	 */
	protected PlatformContext getPlatform() throws ITIMUIException {
		PlatformContext platform = null;

		try {
			platform = ServerCallUtils.getPlatformContext();
		} catch (ApplicationException e) {
			logger.logp(Level.SEVERE, getClass().getName(), "getPlatform", e
					.getLocalizedMessage(), e);
			throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS",
					e);
		} catch (RemoteException e) {
			logger.logp(Level.SEVERE, getClass().getName(), "getPlatform", e
					.getLocalizedMessage(), e);
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
		}
		return platform;
	}

	/**
	 * @return start date
	 * @see com.ibm.itim.ui.api.Delegate#getStart()
	 */
	public Date getStart() {

		return start;
	}

	/**
	 * @return end date
	 * @see com.ibm.itim.ui.api.Delegate#getEnd()
	 */
	public Date getEnd() {

		return end;
	}

}
