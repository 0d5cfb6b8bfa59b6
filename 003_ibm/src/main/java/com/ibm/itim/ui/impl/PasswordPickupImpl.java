/*
 * Looks up the pending password-retrieval record for one transaction ID through a session EJB,
 * decrypts the account password in it, and exposes that password with the account login and
 * service details to a pickup screen. The record and the decrypted password are loaded once in the
 * constructor and shared by every getter, by the shared-secret check and by complete(). complete()
 * creates its own manager from the same home name and sends back the owner, process and activity
 * IDs taken from that record. isSharedSecret compares a user's guess with the stored secret,
 * hashing the guess first when a property says so.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager;
import com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.PasswordRetrievalInfo;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.ui.api.PasswordPickup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.EncryptionManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class PasswordPickupImpl implements PasswordPickup {

	/**
	 * Set once by the constructor; any failure there throws, so every other method here can rely
	 * on it being filled.
	 */
	private PasswordRetrievalInfo info = null;
	/**
	 * Plain text of the stored account password, decoded as UTF-8 after decryption.
	 */
	private String password = null;
	/**
	 * Keys both the lookup in the constructor and the completion call.
	 */
	private long transactionId = 0;
	
	/**
	 * A copyright statement
	 */
	public static final String COPYRIGHT = 
		"IBM Confidential - OCO Source Materials " +
		"(C) COPYRIGHT IBM Corp. 2006 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";
	/** The <code>Logger</code> for this class **/
	private static Logger logger = Logger.getLogger(PasswordPickupImpl.class.getPackage().getName());

	/**
	 * 
	 * Creates an instance of <code>PasswordPickupImpl</code>
	 *
	 * @param transactionID	The transaction ID
	 * @throws ITIMUIException if the password retrieval information cannot be loaded
	 */
	public PasswordPickupImpl(long transactionID) throws ITIMUIException {

		transactionId = transactionID;
		
		
		
		try {
			
			// Same home name that complete() uses, so both calls reach the same manager bean.
			PasswordRetrievalManagerHome home =
				(PasswordRetrievalManagerHome) EJBFactory.getHome(
						"enroleejb.PasswordRetrievalManagerHome",
						PasswordRetrievalManagerHome.class);
			
			PasswordRetrievalManager manager = home.create();
			
			info = manager.getPasswordRetrievalInfo(transactionId);
			
			// No record for this ID is reported with its own INFO_PASSWORD_PICKUP key, separate
			// from the error keys below.
			if (info == null) {
				throw new ITIMUIException("INFO_PASSWORD_PICKUP");
			}
			
			// The stored account password is encrypted; its bytes are decrypted and the result
			// decoded as UTF-8.
			byte[] pwdByte = info.getAccountPwd().getBytes();
			password = new String(EncryptionManager.getInstance().decrypt(pwdByte), "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			// Encoding, naming and bean-creation failures all map to ERROR_INTERNAL, and remote
			// failures to ERROR_COMMUNICATION.
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (CreateException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (AppProcessingException e) {
			// Application errors are wrapped without being logged here, unlike the other cases.
			throw new ITIMUIException("ERROR_APPLICATION", e);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.PasswordPickup#complete()
	 */
	public void complete() throws ITIMUIFatalException {

		String msg;

		try {
			// create a home for the PasswordRetrievalManager session EJB
			PasswordRetrievalManagerHome home =
					(PasswordRetrievalManagerHome) EJBFactory.getHome(
					"enroleejb.PasswordRetrievalManagerHome",
					PasswordRetrievalManagerHome.class);
			
			// The owner, process and activity IDs passed on the next call come from the record
			// loaded in the constructor.
			PasswordRetrievalManager passwordRetrievalManager = home.create();
			
			//complete the transaction
			passwordRetrievalManager.completeTransaction(transactionId, 
					info.getOwnerName(), info.getProcessID(), info.getActivityID());

			logger.finer("Successfully completed password retrieval transaction for ID " + transactionId);
		} catch (AppProcessingException e) {
			// Failures here are wrapped as fatal exceptions, but use the same message keys as the
			// constructor.
			msg = "ERROR_APPLICATION";
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIFatalException(msg, e);
		} catch (RemoteException e) {
			msg = "ERROR_COMMUNICATION";
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIFatalException(msg, e);
		} catch (NamingException e) {
			msg = "ERROR_INTERNAL";
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIFatalException(msg, e);
		} catch (CreateException e) {
			msg = "ERROR_INTERNAL";
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIFatalException(msg, e);
		}


	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.PasswordPickup#getPassword()
	 */
	public String getPassword() {
		return password;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.PasswordPickup#getServiceDescription()
	 */
	public String getServiceDescription() {
		return info.getServiceDescription();
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.PasswordPickup#getServiceName()
	 */
	public String getServiceName() {
		return info.getServiceName();
	}

	/**
	 * Returns the shared secret attribute value
	 */
	private String getSharedSecret() {
		return info.getSharedSecretAttrValue();
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.PasswordPickup#getUserId()
	 */
	public String getUserId() {
		return info.getAccountLogin();
	}

	/**
	 * Checks if the parameter is equal to the shared secret
	 * 
	 * @see com.ibm.itim.ui.api.PasswordPickup#isSharedSecret(java.lang.String)
	 */
	public boolean isSharedSecret(String s) throws ITIMUIException {

		// A missing secret becomes an empty string, so the equals call below never runs on null.
		String sharedSecret = getSharedSecret();
		
		// A shared secret was not added in the password retrieval workflow
		if (sharedSecret == null) {
			sharedSecret = "";
		}

		// check if the shared secret is hashed
		boolean isHashed = false;
		
		try {
			// Read from the "enrole" properties. An absent value leaves hashing off, and Boolean
			// parsing treats only "true", in any letter case, as true: "TRUE" enables hashing,
			// "yes" does not.
			String hashedProperty = 
					PropertiesManager.gInstance().getProperty(
							"enrole", "enrole.sharedsecret.hashed");
			
			if (hashedProperty != null) {
				Boolean b = new Boolean(hashedProperty);
				isHashed = b.booleanValue();
			}
		} catch (FileNotFoundException e) {
			logger.log(Level.FINE, e.getLocalizedMessage(), e);
			// If the properties cannot be read, the check throws instead of returning false.
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (IOException e) {
			logger.log(Level.FINE, e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		}		
		
		// hash shared secret guess from user
		if (isHashed) {
			logger.finest("Shared secret is hashed, hashing shared secret guess from user.");
			// The hash bytes are turned into a String with the default charset, so a match needs
			// the stored secret to be in that same string form.
			s = new String(EncryptionManager.getInstance().hash(s));
		}
		
		// Case-sensitive comparison. With hashing off, a null guess returns false, and when no
		// secret was stored only an empty guess matches.
		return sharedSecret.equals(s);
	}

}
