/*
 * Holds the tenant's challenge-and-response settings for one UI session: init loads the directory
 * system record and the challenge questions from a tenant properties manager, the getters and
 * setters read and change that cached state, and update writes it back. Every accessor except the
 * question-list pair delegates to dirSystem_, which is only assigned in init, so init must succeed
 * before any of them is used. Questions are kept as plain strings: init pulls them out of
 * Challenge objects, and update builds Challenge objects from them again. Each server round trip
 * gets a fresh manager from the factory and removes it in a finally block.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Challenge;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.ui.api.ChallengeResponseSettings;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * ChallengeResponseSettingsImpl - implementation of the ChallengeResponseSettings API.
 */

public class ChallengeResponseSettingsImpl implements ChallengeResponseSettings {

	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger logger = Logger.getLogger(ChallengeResponseSettingsImpl.class
			.getPackage().getName());

	private HttpSession session_;

	private EJBReferenceFactory ejbReferenceFactory_;

	private List questionList_; // a list of strings

	/**
	 * Tenant record loaded by init and sent back by update; null until init succeeds.
	 */
	private DirectorySystem dirSystem_;

	/**
	 * Constructor sets the HttpSession & create the EjbRefernceFactory
	 */
	public ChallengeResponseSettingsImpl(HttpSession session) {
		session_ = session;
		// Created once and used by both init and update to obtain a new manager for each call.
		ejbReferenceFactory_ = new EJBReferenceFactory(session);
	}

	/**
	 * Retrieve whether challenge & response is enabled
	 */
	public boolean isEnabled() {
		return dirSystem_.isChallengeResponseEnabled();
	}

	/**
	 * Retrieve the mode used
	 */
	public int getMode() {
		return dirSystem_.getChallengeDefinitionMode();
	}

	/**
	 * Retrieve the number of questions subscribe
	 */
	public int getNumberOfChallenges() {
		return dirSystem_.getNumberOfRequiredChallenges();
	}

	/**
	 * Retrieve the list of challenge question
	 */
	public List getChallengeQuestions() {
		return questionList_;
	}

	/**
	 * Set whether challenge & response is enabled
	 */
	public void setEnabled(boolean enabled) {
		dirSystem_.setChallengeResponseEnabled(enabled);
	}

	/**
	 * Set the mode to use
	 */
	public void setMode(int mode) {
		dirSystem_.setChallengeDefinitionMode(mode);
		// Definition mode 0 also resets the challenge mode to the string "0"; any other mode
		// leaves the challenge mode as it was.
		if (mode == 0)
			dirSystem_.setChallengeMode(String.valueOf(0));
	}

	/**
	 * Set the number of question to subscribe
	 */
	public void setNumberOfChallenges(int numChallenges) {
		// The same count is stored as both the required and the random number, so
		// setNumberOfChallenges(3) sets both to 3.
		dirSystem_.setNumberOfRequiredChallenges(numChallenges);
		dirSystem_.setNumberOfRandomChallenges(numChallenges);
	}

	/**
	 * Set the list of challenges question
	 */
	public void setChallengeQuestions(List questionList) {
		// Keeps the caller's list reference as is, so whatever that list holds when update runs is
		// what gets saved.
		questionList_ = questionList;
	}

	/**
	 * From ChallengeResponseSettings: retrieve all challenge information from the server
	 */
	public void init() throws ITIMUIException {
		TenantPropertiesManager tenantPropsManager = null;

		Collection challengeCollection = null;

		// Both reads use the tenant DN of the logged-in user. Each caught failure is logged and
		// rethrown as an ITIMUIException with a message key, so the loop below only runs after
		// both reads succeeded.
		try {
			tenantPropsManager = ejbReferenceFactory_.getTenantPropertiesManager();
			AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
			String tenantDN = authObj.getTenantDN().getAsString();
			dirSystem_ = tenantPropsManager.getDirectorySystem(authObj, tenantDN);
			challengeCollection = tenantPropsManager.getChallenges(authObj, tenantDN);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
			throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
		} catch (AppProcessingException e) {
			logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
			throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
		} finally {
			// The manager is released whether or not the calls succeeded; errors from remove are
			// swallowed so they cannot replace an exception already on its way out.
			if (tenantPropsManager != null) {
				try {
					tenantPropsManager.remove();
				} catch (Throwable t) {
					// ignore
				}
			}
		}

		// A new list replaces any questions set earlier, filled in the order the server's
		// collection iterates.
		questionList_ = new ArrayList();
		Iterator it = challengeCollection.iterator();
		while (it.hasNext()) {
			String question = ((Challenge) it.next()).getQuestion();
			questionList_.add(question);
		}

	}

	/**
	 * From ChallengeResponseSettings: update the challenge information to the server
	 */
	public void update() throws ITIMUIException {
		TenantPropertiesManager tenantPropsManager = null;

		/* Convert questionList_ into challengeList */
		List challengeList = new ArrayList();
		// Each question becomes a Challenge with a null second argument, so only the question text
		// is sent.
		Iterator it = questionList_.iterator();

		while (it.hasNext()) {
			String question = (String) it.next();
			challengeList.add(new Challenge(question, null));
		}

		// update the last change time
		dirSystem_.updateResponseLastChange();

		// The last-change time was already updated on the local dirSystem_ above, before any
		// server call, so it stays changed even if the save fails. The directory system is written
		// before the challenges, and a failure in the second call does not undo the first here.
		try {
			tenantPropsManager = ejbReferenceFactory_.getTenantPropertiesManager();
			AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
			DistinguishedName tenantDN = authObj.getTenantDN();
			tenantPropsManager.setDirectorySystem(authObj, dirSystem_);
			tenantPropsManager.setChallenges(authObj, tenantDN.getAsString(), challengeList);
		} catch (RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_UPDATING_PROPERTY", e);
			throw new ITIMUIException("ERROR_UPDATING_PROPERTY", e);
		} catch (AppProcessingException e) {
			logger.log(Level.SEVERE, "ERROR_UPDATING_PROPERTY", e);
			throw new ITIMUIException("ERROR_UPDATING_PROPERTY", e);
		} catch (EnroleAuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_UPDATING_PROPERTY", e);
			throw new ITIMUIException("ERROR_UPDATING_PROPERTY", e);
		} finally {
			if (tenantPropsManager != null) {
				try {
					tenantPropsManager.remove();
				} catch (Throwable t) {
					// ignore
				}
			}
		}
	}
}
