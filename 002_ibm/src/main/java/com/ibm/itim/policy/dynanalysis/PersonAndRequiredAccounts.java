package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.util.I18NMessage;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// List of accounts required for a particular person.
// Original - the list of one or more services required for a particular person
//            from all policies
// Processed - the list of services with calculated ordering (if prerequisite exist) 
//             and account enforcement actions
class PersonAndRequiredAccounts {

	// Class Name for Trace
	private static final String CLASS_NAME = PersonAndRequiredAccounts.class.getName();

	// Trace logger
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(PersonAndRequiredAccounts.class);

	// System message  logger for exceptions
	private static final SystemLog messageLogger = SystemLog.getInstance();

	// Analysis context - Enforcement, SimulationWithRequest or SimulationWithoutRequest
	private int analysisContext = -1;

	// List of changes to be made
	private PersonAccountActions personAccountActions = null;

	// Interim result
	private Set policiesForPerson;

	// List of services with accounts that would still exist
	// prior to making changes to any accounts.
	//
	// Its use is to determine if a service is or will have an
	// account when the action is made.
	//
	private Set allowedServicesWithAccounts = null;

	// Error and warning codes
	private static final int OK = 0;
	private static final int ERROR_CYCLES = 1;

	//  No manual prereqs issue with regard to correct order for provisioning
	//  However, since manual prereqs exist, this sequence does not have
	//  automated provisioning
	private static final int MANUAL_PREREQUISITES_RESOLVED_ASSERTION = 4;

	/**
	 * Constructor.
	 */
	public PersonAndRequiredAccounts(int analysisContext) {
		this.analysisContext = analysisContext;
	}

	/**
	 * Sets the policies for this person.
	 */
	public void setPoliciesForPerson(Set policiesForPerson) {
		this.policiesForPerson = policiesForPerson;
	}

	/**
	 * Sets the list of allowed service entities for this person.
	 */
	void setAllowedServicesWithAccounts(Set allowedServicesWithAccounts) {
		this.allowedServicesWithAccounts = allowedServicesWithAccounts;
	}

	/**
	 * Analyze the specified set of required service against the specified 
	 * set of policies, and return a PersonAccountActions object.
	 * 
	 * @throws ModelIntegrityException
	 * @throws ModelCommunicationException
	 */
	public PersonAccountActions analyze(PersonEntity 	personEntity,
			Set 		requiredServices)
	throws ModelIntegrityException, ModelCommunicationException, 
	PolicyAnalysisException {

		// Create the object.  This will hold any errors using an
		// instance of AccountAnalysisError.
		// Any single account actions will be saved in a separate list 
		// (singleAccountActions).  
		// Any ordered account actions will be stored
		// in separate lists (orderedAccountActions).
		this.personAccountActions = new PersonAccountActions();

		PrerequisiteProcessor pp = new PrerequisiteProcessor();

		// Determine order for creating accounts, if any prerequisites exist
		pp.resolve(requiredServices);

		// Get the array of sequences.
		// A sequence is an ordered list of one or more services.
		// status codes contains one status code for each sequence (array element)

		List[]      orderedServices = pp.getOrderedSequences();
		int[]        statusCodes    = pp.getStatus();

		String strPrereqs = null;
		strPrereqs = PersonAndRequiredAccounts.getSequencesInfoAsString(
				orderedServices, statusCodes);

		StringBuffer buff = null;
		buff = new StringBuffer();
		buff.append("Person:");
		buff.append(personEntity.getDirectoryObject().getName());
		buff.append("\nOriginal sequences:\n");
		buff.append(strPrereqs);

		// Verify that the calculated sequences contain only the person's 
		// required services.  Services not in the required set are removed
		// and the sequence is marked with
		// MANUAL_PREREQUISITES_RESOLVED_ASSERTION.
		this.verifySequences(	orderedServices,
				statusCodes,
				requiredServices
		);

		strPrereqs = PersonAndRequiredAccounts.getSequencesInfoAsString(
				orderedServices, statusCodes);
		buff.append("\n\nVerified sequences:\n");
		buff.append(strPrereqs);

		// This message is built and logged whether or not DEBUG_MAX is enabled. Both sequence
		// strings are always computed, because verification needs the sequences anyway.
		traceLogger.text(Level.DEBUG_MAX,
				CLASS_NAME, "analyze",
				buff.toString());



		// Create a list of account actions for each list in the array.
		// Errors are loaded immediately 
		// if detected while scanning a list of entity dependencies.
		for (int i = 0; i < orderedServices.length; i++) {

			int status = statusCodes[i];

			switch (status) {
			// OK has no break and falls through into MANUAL_PREREQUISITES_RESOLVED_ASSERTION, so
			// both statuses get the same provisioning treatment; adding a break here would leave
			// OK sequences with no actions at all.
			case OK: ;
			case MANUAL_PREREQUISITES_RESOLVED_ASSERTION:

				// This is declared outside the try so the catch can describe the account. On the
				// ordered path it stays null, so the error then carries no service.
				ServiceEntity serviceEntity = null;
				try {
					// If a single service, generate a single enforcement action
					// and then go to the next sequence.
					if (orderedServices[i].size() == 1) {
						serviceEntity = (ServiceEntity)orderedServices[i].get(0);

						this.calculateSingleProvisionAction(
								serviceEntity,
								personEntity);

						if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
							traceLogger.text(Level.DEBUG_MAX,
									this,
									"analyze",
									" PERSON="
									+ personEntity.getDistinguishedName().toString()
									+ " SINGLE_ACCOUNT PersonAccountActions="
							);
							this.personAccountActions.printTrace(Level.DEBUG_MAX);
						}
						// This break leaves the switch, not the for loop, so the next sequence is
						// still processed, and the ordered path below is skipped.
						break;
					}

					// Generate account actions for this sequence. 	
					this.calculateOrderedProvisionActions(
							orderedServices[i],
							personEntity);
					if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
						traceLogger.text(Level.DEBUG_MAX,
								this,  
								"analyze",
								" PERSON="
								+ personEntity.getDistinguishedName().toString()
								+ " ORDERED_ACCOUNT PersonAccountActions="
						);
						this.personAccountActions.printTrace(Level.DEBUG_MAX);
					}
				} catch (PolicyAnalysisException pae) {
					traceLogger.exception(Level.DEBUG_MAX,
							CLASS_NAME, "analyze",
							pae);

					// Record the failure as an account error for this service.
					AnalysisError ae = new AnalysisError();
					ae.setException(pae);
					AccountAnalysisError aae = new AccountAnalysisError();

					AccountDescription accountDescription = StaticUtils.getAccountDescription(
							null,
							serviceEntity,
							personEntity);

					aae.setAccountError(ae);
					aae.setAccountDescription(accountDescription);
					if (this.personAccountActions == null) this.personAccountActions = new PersonAccountActions();
					this.personAccountActions.addAccountError(aae);
					PersonAndRequiredAccounts.messageLogger.logError(	
							CLASS_NAME, "analyze",
							"com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR",
							aae.toString());

				} 
				// Because the catch sits inside the loop, one failing sequence is recorded as an
				// error and the remaining sequences are still analysed.
				break;


			case ERROR_CYCLES:

				// Use the last service of the sequence to describe the account.
				ServiceEntity requiredService = (ServiceEntity)orderedServices[i].get(orderedServices[i].size() - 1);					
				AccountDescription accountDescription = StaticUtils.getAccountDescription(
						null,
						requiredService,
						personEntity);

				String errMsg = null;
				String strSeq = PersonAndRequiredAccounts.getSequenceInfoAsString(
						orderedServices[i], statusCodes[i]);	

				I18NMessage i18m = new I18NMessage();
				errMsg = i18m.getMessage(
						"com.ibm.itim.policy.dynanalysis.PREREQUISITES_CONTAIN_CYCLES",
						new Object[] {strSeq}
				);
				AnalysisError analysisError = new AnalysisError();
				PolicyAnalysisException pae =
					new PolicyAnalysisException(
							"com.ibm.itim.policy.dynanalysis.PREREQUISITES_CONTAIN_CYCLES",
							new Object[] {strSeq}
				);
				analysisError.setException(pae);
				// Error type 2 is stored as given; its meaning lies in AnalysisError.
				analysisError.setErrorType(2);
				analysisError.setErrorMessage(errMsg);
				AccountAnalysisError accountAnalysisError = new AccountAnalysisError(); 
				accountAnalysisError.setAccountError(analysisError);
				accountAnalysisError.setAccountDescription(accountDescription);
				this.personAccountActions.addAccountError(
						accountAnalysisError
				);
				break;

			default: 
				// ignore
			}
		}
		return this.personAccountActions;
	}
	/**
	 * Generate 1 account action for this single entity
	 */
	private void calculateSingleProvisionAction(
			ServiceEntity serviceEntity,
			PersonEntity personEntity)
	throws ModelIntegrityException,
	ModelCommunicationException, PolicyAnalysisException {

		AccountEnforcementAction accountEnforcementAction = null;
		accountEnforcementAction = this.getProvisionEnforcement(
				serviceEntity,
				personEntity);

		if (accountEnforcementAction != null) {
			personAccountActions.addSingleAccountAction(accountEnforcementAction);
		}
	}

	/**
	 * Generate a list of one or more ordered enforcement actions.
	 */
	private void calculateOrderedProvisionActions(
			List orderedSequence,
			PersonEntity personEntity)
	throws ModelIntegrityException, ModelCommunicationException,
	PolicyAnalysisException {

		Iterator iter = orderedSequence.iterator();
		List orderedActions = new ArrayList(orderedSequence.size());

		AccountEnforcementAction accountEnforcementAction = null;
		ServiceEntity serviceEntity = null;
		boolean prereqError = false;

		while (iter.hasNext()) {

			serviceEntity = (ServiceEntity)iter.next();

			// Skip services that already have an allowed account.
			if (allowedServicesWithAccounts.contains(serviceEntity)) {
				continue;
			}

			accountEnforcementAction = this.getProvisionEnforcement(
					serviceEntity,
					personEntity);

			// Services with no action are skipped without breaking the order of the rest; their
			// errors, if any, were already recorded by getProvisionAccountAction.
			if (accountEnforcementAction == null) {
				continue;
			} 

			orderedActions.add(accountEnforcementAction);
		}
		// An ordered list is added only if at least one service needs a new account. This keeps
		// empty sequences out of the result, and the order of the remaining actions follows
		// prerequisite order.
		if (!orderedActions.isEmpty()) {
			personAccountActions.addOrderedAccountActions(orderedActions);
		}
	}

	/**
	 * Calculate the provision action for a new account on the service,
	 * or null if no new account is to be provisioned.
	 */
	private ProvisionAccount getProvisionAccountAction(
			ServiceEntity serviceEntity,
			PersonEntity personEntity)
	throws ModelIntegrityException, ModelCommunicationException,
	PolicyAnalysisException {

		// First find out if an account already exists; if so,
		// no new account is needed.
		try {
			// The existing-account check is passed the actions gathered so far, so a service may
			// count as having an account because of actions already planned in this run.
			if (StaticUtils.accountExists(
					personEntity,
					serviceEntity,
					this.personAccountActions)) {
				return null;
			}
		} catch (	PartialResultsException pre) {

			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "getProvisionAccountAction",
					pre);

			// Partial search results are not recorded as a per-account error. They surface as a
			// PolicyAnalysisException, which analyze records against the current sequence.
			throw new PolicyAnalysisException(
					"com.ibm.itim.policy.dynanalysis.PARTIAL_SEARCH_RESULTS_ERROR",
					new Object[]  
					{
							pre.getLocalizedMessage()
					},
					pre);
		}


		// Get the entitlement so that the new account, if any,
		// can be checked based on the new provisioning parameters.
		Entitlement newEntitlement = null;
		String      serviceProfile = null;
		try {
			serviceProfile = serviceEntity.getConcreteServiceProfile().getName();
		} catch (ObjectNotFoundException onfe) {
			traceLogger.exception(Level.DEBUG_MAX,
					CLASS_NAME,
					"getProvisionAccountAction",
					onfe);

			AccountDescription ad = StaticUtils.getAccountDescription(
					null, serviceEntity, null);

			PersonAccountActions error = new PersonAccountActions();
			EntityError entityError = new EntityError();
			entityError.setException(onfe);
			entityError.setEntityErrorType(2);

			AccountAnalysisError aae = new AccountAnalysisError();
			aae.setAccountError(entityError);
			aae.setAccountDescription(ad);

			error.addAccountError(aae);
			// A missing profile or a communication failure is recorded as a separate
			// PersonAccountActions merged into the main one, and the service is skipped instead of
			// failing the whole sequence.
			this.personAccountActions.add(error);
			messageLogger.logWarning(
					CLASS_NAME, "getProvisionAccountAction",
					"com.ibm.itim.policy.dynanalysis.SERVICE_PROFILE_NOT_FOUND_ERROR",
					serviceEntity.getDistinguishedName().toString());
			return null;
		} catch (ModelCommunicationException mce) {					
			traceLogger.exception(Level.DEBUG_MAX,
					CLASS_NAME, "getProvisionAccountAction",
					mce);

			AccountDescription ad = StaticUtils.getAccountDescription(
					null, serviceEntity, null);

			PersonAccountActions error = new PersonAccountActions();
			AnalysisError ae = new AnalysisError();
			ae.setException(mce);
			AccountAnalysisError aae = new AccountAnalysisError();
			aae.setAccountError(ae);
			aae.setAccountDescription(ad);

			error.addAccountError(aae);
			this.personAccountActions.add(error);
			messageLogger.logError(
					CLASS_NAME, "getProvisionAccountAction",
					"com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR",
					aae.toString());					

			return null;
		}

		// confirm provisioning is supported for this service
		try {

			newEntitlement 
			= ProvisioningPolicyAuthority.getEntitlement(
					serviceEntity,
					personEntity,
					this.policiesForPerson);
			// Only an entitlement of type 1 leads to a new account
			if (newEntitlement == null || newEntitlement.getType() != Entitlement.TYPE_AUTOMATIC) {
				return null;
			}
		} catch (ParameterEvaluationException pee) {
			// The service entity may be excluded at this 
			// point if the user parameter could not be resolved.
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "getProvisionAccountAction",
					pee);

			ScriptError se = new ScriptError();
			// This cast assumes the cause of a ParameterEvaluationException is always an
			// ITIMException; any other cause throws ClassCastException out of this handler.
			se.setException((ITIMException)pee.getCause());
			se.setParameterName(pee.getParameterName());
			se.setPolicyDN(pee.getProvisioningPolicyDN());
			se.setPolicyName(pee.getProvisioningPolicyName());
			se.setParameterValue(pee.getParameterValue());

			AccountDescription accountDescription = StaticUtils.getAccountDescription(
					null,
					serviceEntity,
					personEntity);	

			AccountAnalysisError aae = new AccountAnalysisError();
			aae.setAccountError(se);
			aae.setAccountDescription(accountDescription);

			this.personAccountActions.addAccountError(aae);

			messageLogger.logError(
					CLASS_NAME,
					"getProvisionAccountAction",
					pee.getMessageId(),
					pee.getTokens()); 

			return null; 
		} catch (ScriptEvaluatorException see) {
			// The service entity may be excluded if the script 
			// returned an error.
			traceLogger.exception(Level.DEBUG_MAX,
					CLASS_NAME, "getProvisionAccountAction",
					see);

			AccountAnalysisError     aae  = new AccountAnalysisError();
			AccountDescription accountDescription = StaticUtils.getAccountDescription(
					null,
					serviceEntity,
					personEntity);

			aae.setAccountDescription(accountDescription);

			ScriptError se = new ScriptError();
			se.setException(see);
			se.setErrorMessage(see.getLocalizedMessage());

			aae.setAccountError(se);
			// The script error is added to the actions and errors already gathered for this
			// person, so nothing earlier is lost from the result that analyze returns.
			if (this.personAccountActions == null) this.personAccountActions = new PersonAccountActions();
			this.personAccountActions.addAccountError(aae); 
			messageLogger.logWarning(CLASS_NAME,
					"getProvisionAccountAction",
					"com.ibm.itim.policy.dynanalysis.SCRIPT_EVALUATOR_ERROR",
					see.getLocalizedMessage());
			return null;
		} catch (PolicyAuthorityException pae) {
			traceLogger.exception(Level.DEBUG_MAX,
					CLASS_NAME, "getProvisionAccountAction",
					pae);
			if (this.personAccountActions == null) {
				this.personAccountActions = new PersonAccountActions();
			}

			AnalysisError ae = new AnalysisError();
			ae.setException(pae);
			AccountAnalysisError aae = new AccountAnalysisError();
			AccountDescription ad = StaticUtils.getAccountDescription(
					null, serviceEntity, personEntity);
			aae.setAccountError(ae);
			aae.setAccountDescription(ad);
			this.personAccountActions.addAccountError(aae);;
			PersonAndRequiredAccounts.messageLogger.logError(	
					CLASS_NAME, "getProvisionAccountAction",
					"com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR",
					aae.toString());
			return null;
		} catch (EntitlementNotFoundException enfe) {// ignore
		}

		// Generate the new account enforcement
		NewAccountEnforcement newAccountEnforcement = null;
		newAccountEnforcement =
			AccountAuthority.analyzeEnforcementForNewAccount(
					newEntitlement
			);

		// If an error is returned in the newAccountEnforcement return null
		if (newAccountEnforcement.isError()) {
			AnalysisError   error = newAccountEnforcement.getAnalysisError();
			AccountAnalysisError accountError = new AccountAnalysisError();
			accountError.setAccountError(error);
			AccountDescription accountDescription = StaticUtils.getAccountDescription(
					null,
					serviceEntity,
					personEntity);
			accountError.setAccountDescription(accountDescription);
			this.personAccountActions.addAccountError(accountError);
			return null;
		}

		// If the request was rejected, 
		// then action is not allowed -- return null
		if (newAccountEnforcement.isAllowed() == false) {
			return null;
		}

		ProvisionAccount provisionAccount = newAccountEnforcement.getProvisionAction();
		
		/*
		 * Set the process DN if specified in the policy 
		 */
		provisionAccount.setCustomProcessDN(newEntitlement.getProcessDN()) ;
		
		return provisionAccount;
	}

	/**
	 * Calculate an provision enforcement action.
	 */
	private AccountEnforcementAction getProvisionEnforcement(
			ServiceEntity serviceEntity,
			PersonEntity  personEntity)
	throws ModelIntegrityException, ModelCommunicationException,
	PolicyAnalysisException {

		ProvisionAccount provisionAccount = null;

		provisionAccount = this.getProvisionAccountAction(
				serviceEntity,
				personEntity);

		if (provisionAccount == null) {
			return null;
		}

		AccountEnforcementAction accountEnforcementAction = new AccountEnforcementAction();

		// Create the new account with the service's account profile.
		Account newAccount = null;
		// The service profile was already read in getProvisionAccountAction, but it is read again
		// here. A failure at this point is thrown, not recorded, so analyze logs it for the whole
		// sequence.
		try {
			ServiceProfile svcProfile = serviceEntity.getConcreteServiceProfile();

			// The account profile name
			String acctProfileName = svcProfile.getAccountProfileName();		
			newAccount = new Account(acctProfileName); 
		} catch (ObjectNotFoundException onfe) {
			// The trace and exception name calculateSingleProvisionAction as the method, even
			// though this code also runs for ordered sequences.
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "calculateSingleProvisionAction",
					onfe);
			throw new PolicyAnalysisException(
					"com.ibm.itim.policy.dynanalysis.SERVICE_PROFILE_NOT_FOUND_ERROR",
					new Object[] {serviceEntity.getDistinguishedName()},
					onfe);
		} catch (ModelCommunicationException mce) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "calculateSingleProvisionAction",
					mce);

			throw new PolicyAnalysisException(
					"com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR",
					new Object[] 
					           {mce.getLocalizedMessage()},
					           mce);	
		} 



		// Add the attributes 
		AttributeValues newAccountAttributes = provisionAccount.getAttributeValues();		
		// Attributes come from the provision action, so the new account carries the values the
		// policy evaluation produced.
		newAccount.setAttributes(newAccountAttributes);
		AccountDescription accountDescription = StaticUtils.getAccountDescription(
				newAccount, 	// account to save
				serviceEntity, 	// service entity
				personEntity);	// person entity

		accountEnforcementAction.setAccountDescription(accountDescription);
		accountEnforcementAction.setAccountAction(provisionAccount);

		return accountEnforcementAction;
	}
	/**
	 * Remove any services from the calculated sequences with status OK
	 * that are not in the list of services required for this person.
	 * When this occurs, the sequence status is set to
	 * MANUAL_PREREQUISITES_RESOLVED_ASSERTION.
	 */
	private void verifySequences(
			List[]      orderedServices,
			int[]        statusCodes,
			Set 		  allRequiredServices)
	{
		for(int i = 0; i < orderedServices.length; i++) {
			List sequence = orderedServices[i];

			// Only need to verify sequence if it has a status of OK.
			if (statusCodes[i] != OK) {
				continue;
			}

			for(Iterator iter = sequence.iterator(); iter.hasNext();) {
				ServiceEntity service = (ServiceEntity)iter.next();
				if (!allRequiredServices.contains(service)) {
					// Removal goes through the iterator because removing from the list inside the
					// for-each walk would throw ConcurrentModificationException. The list is the
					// one held in orderedServices, so analyze sees the shortened sequence.
					iter.remove();
					// A sequence whose services were all removed stays empty under the new status.
					// analyze then calls get(0) only when the size is 1, so an empty sequence goes
					// to calculateOrderedProvisionActions and adds nothing.
					statusCodes[i] = MANUAL_PREREQUISITES_RESOLVED_ASSERTION;
				}
			}
		}
	}
	/**
	 * Get the specified simplified string of the prerequisites.
	 */
	public static String getSequencesInfoAsString(
			List[] components,
			int[] componentStatus) {

		// The string "null" is returned for a null or empty array, so the trace output always has
		// some text.
		if (components == null || components.length == 0) {
			return "null";
		}

		StringBuffer buff = new StringBuffer();

		// For each sequence
		for (int i = 0; i < components.length; i++) {

			buff.append("\nSequence ");
			// Sequences are numbered from 1 in the text, for example "Sequence 1" for index 0.
			buff.append(i + 1);

			List sequence = components[i];
			// componentStatus must be at least as long as components, or this throws
			// ArrayIndexOutOfBoundsException.
			int  iStatus  = componentStatus[i];

			String sreSeq = getSequenceInfoAsString(sequence, iStatus);

			buff.append(sreSeq);

		}  // end for each sequence
		return buff.toString();
	}
	/**
	 * Get the specified simplified string of the prerequisites.
	 */
	public static String getSequenceInfoAsString(
			List sequence, 
			int iStatus) {

		StringBuffer buff = new StringBuffer();

		buff.append("\n\tStatus: ");

		// An unknown status code is shown as "OK", because the default case leaves the initial
		// value in place.
		String status = "OK";
		switch (iStatus) {
		case OK: status = "OK";
		break;
		case ERROR_CYCLES: status = "ERROR: CYCLES PRESENT";
		break;
		case MANUAL_PREREQUISITES_RESOLVED_ASSERTION: 
			status = "MANUAL PREREQUISITES EXIST ASSERTED";
			break;
		default:
		} 

		buff.append(status);

		if (sequence != null && sequence.size() > 0) {

			Iterator serviceIterator = sequence.iterator();

			int j = 0;
			// for each service in this sequence
			while (serviceIterator.hasNext()) {

				ServiceEntity service = (ServiceEntity) serviceIterator.next();
				String name = service.getDirectoryObject().getName();
				String profileName = service.getDirectoryObject().getProfileName();

				buff.append("\n\t");
				buff.append(j+1);
				buff.append(": ");
				buff.append(name);
				buff.append(" (");
				buff.append(profileName);
				buff.append(")");
				j++;
			}
		} // end if sequence is not empty
		return buff.toString();
	}
}
