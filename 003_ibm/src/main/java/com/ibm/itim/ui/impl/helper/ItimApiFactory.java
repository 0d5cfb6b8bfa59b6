package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.PasswordManager;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * This factory is used to create different types of ITIM API objects.
 */
public class ItimApiFactory {
	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	/**
	 * Unlike the other helpers, this logger is an instance field, so the lookup runs on every
	 * construction; the static cache keeps Class.forName to the first one.
	 */
	private Logger logger = Logger.getLogger((itimApiFactoryClass == null ? (itimApiFactoryClass = ItimApiFactory
		.loadClass("com.ibm.itim.ui.impl.helper.ItimApiFactory")) : itimApiFactoryClass)
		.getPackage().getName());

	private Subject subject = null;

	private PlatformContext platformContext = null;

	// cached class reference used to resolve the logger name
	static Class itimApiFactoryClass;

	/**
	 * constructor
	 * 
	 * @param subject the identity of the caller
	 * @param platformCtx the PlatformContext
	 */
	public ItimApiFactory(Subject subject, PlatformContext platformCtx) {
		this.subject = subject;
		this.platformContext = platformCtx;
	}

	/**
	 * Constructor
	 * 
	 * @param subject the identity of the caller
	 */
	public ItimApiFactory(Subject subject) {
		// Leaves platformContext null until setPlatformContext is called; every create method
		// passes that field straight to the new object.
		this.subject = subject;
	}

	/**
	 * Set platformContext
	 * 
	 * @param platformCtx the platform context
	 */
	public void setPlatformContext(PlatformContext platformCtx) {
		this.platformContext = platformCtx;
	}

	/**
	 * Create a DistinguishedName with a string representing a distinguised name
	 * 
	 * @param dnStr
	 * @return a DistinguishedName
	 */
	public DistinguishedName createDistinguishedName(String dnStr) {
		DistinguishedName dn = null;
		dn = new DistinguishedName(dnStr);

		return dn;
	}

	/**
	 * Create an AccountMO object with the given distinguished name
	 * 
	 * @param dn
	 * @return an AccountMO object identified by the given distinguished name
	 */
	public AccountMO createAccountMo(DistinguishedName dn) {

		AccountMO account = null;
		// Uses whatever subject and platform context are set when this is called, so a later
		// setPlatformContext changes objects made after it.
		account = new AccountMO(platformContext, subject, dn);

		return account;
	}

	/**
	 * Create a PersonMO object with the given distinguished name
	 * 
	 * @param dn
	 * @return a PersonMO object identified by the given distinguished name
	 */
	public PersonMO createPersonMo(DistinguishedName dn) {

		PersonMO person = null;
		person = new PersonMO(platformContext, subject, dn);

		return person;
	}

	/**
	 * Create a PasswordManager object
	 * 
	 * @return a PasswordManager object
	 */
	public PasswordManager createPasswordManager() {
		PasswordManager pwdMgr = null;
		pwdMgr = new PasswordManager(platformContext, subject);
		return pwdMgr;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
