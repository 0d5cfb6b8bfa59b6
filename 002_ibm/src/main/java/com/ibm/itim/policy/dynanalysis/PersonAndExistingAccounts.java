/*
 * Works out, for one person, what actions each existing account needs under that person's
 * provisioning policies. A caller builds the object with the person and an alert option, stores
 * the policy set with setPoliciesForPerson, then calls analyze once per account and service.
 * analyze looks up the entitlement covering the account's attribute values and hands it to an
 * ExistingAccountEvaluator. Lookup and evaluation failures come back as account errors inside the
 * returned actions rather than being thrown. isServiceDisallowed reports whether the latest
 * analyze call found no entitlement and returned null.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked"})
class PersonAndExistingAccounts
{
	// Fully qualified class name of this class
    private static final String CLASS_NAME = PersonAndExistingAccounts.class.getName();
	
    // trace logger for information logging
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(PersonAndExistingAccounts.class);
    
    // log message instance
    private static final SystemLog messageLogger = SystemLog.getInstance();
    
    private PersonAccountActions personActions = null;
    // Passed unchanged to the entitlement lookup in analyze; it stays null until
    // setPoliciesForPerson is called.
    private Set policiesForPerson = null;
    // Reset at the start of every analyze and set only when no entitlement was found, so it
    // describes the latest call alone.
    private boolean m_isServiceDisallowed = false;
    // Handed to each ExistingAccountEvaluator that analyze creates.
    private int alertOption = -1;
    private PersonEntity personEntity = null;
    
    
    /** Constructs a new PersonAndExistingAccounts
     * 
     * @param personEntity	The person whose existing accounts are analyzed
     * @param alertOption	The alert option passed to the account evaluator
     */
    
    public PersonAndExistingAccounts(PersonEntity personEntity, int alertOption)
    {	
        personActions = new PersonAccountActions();
        
        this.alertOption = alertOption;
        
        this.personEntity = personEntity;
    }
    
    /** Sets all provisioning policies for the person to be used for evaluation
     * 
     * @param policiesForPerson 	The policies used to evaluate an account 
     * 
     */
    public void setPoliciesForPerson(Set policiesForPerson)
    {
        // Call this before analyze; the same set reference is consulted on every later analyze
        // call.
        this.policiesForPerson = policiesForPerson;
    }

    /**
     * Executes Policy Analysis for an existing account for the person.
     * 
     * @return the resulting actions, or null if no entitlement allows the service
     */
    public PersonAccountActions analyze(AccountEntity accountEntity, ServiceEntity serviceEntity) throws ModelCommunicationException, ModelIntegrityException, PolicyAnalysisException
	{
		// This local shares the field's name and hides it, so each call returns actions for this
		// one account only.
		PersonAccountActions personActions = new PersonAccountActions();
		
		m_isServiceDisallowed = false;
		Entitlement entitlement = null;
		
		String tenantDN = String.valueOf(serviceEntity.getDirectoryObject().getTenantDN());
		
		Person personObj = (Person)personEntity.getDirectoryObject();
		
		// A new evaluator is made per call, tied to this call's service and the stored alert
		// option.
		ExistingAccountEvaluator evaluator = new ExistingAccountEvaluator(serviceEntity, alertOption);
		
		Account account = (Account)accountEntity.getDirectoryObject();
		// The entitlement lookup matches against this full attribute map, so the entitlement
		// chosen depends on the account's current values.
		Map attributeValues = accountEntity.getDirectoryObject().getAttributes().getMap();	
		
	    try 
		{
			// Each of the three error types caught below ends the call early with one account
			// error. EntitlementNotFoundException leaves entitlement null and falls through to the
			// disallowed check.
			entitlement = ProvisioningPolicyAuthority.getExistingAccountEntitlement(serviceEntity, personEntity, attributeValues, policiesForPerson);
		}
		catch (ParameterEvaluationException pee) 
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "analyze", pee);
			
			// The script error records which policy and parameter failed, along with the offending
			// value, so the report can point at the exact policy setting.
			ScriptError se = new ScriptError();
			se.setException((ScriptEvaluatorException)pee.getCause());
			se.setParameterName(pee.getParameterName());
			se.setPolicyDN(pee.getProvisioningPolicyDN());
			se.setPolicyName(pee.getProvisioningPolicyName());
			se.setParameterValue(pee.getParameterValue());
			se.setErrorMessage(pee.getLocalizedMessage());
			
			// Of the three lookup failures, only this one builds its description with the account
			// object itself.
			AccountDescription accountDescription = StaticUtils.getAccountDescription(account, serviceEntity, personEntity);
			
			AccountAnalysisError accountAnalysisError = new AccountAnalysisError();
			accountAnalysisError.setAccountError(se);
			accountAnalysisError.setAccountDescription(accountDescription);
			personActions.addAccountError(accountAnalysisError);
			
			// Logged with the exception's own message id and tokens, whereas the policy authority
			// branch logs a fixed UNEXPECTED_ERROR id.
			messageLogger.logError(CLASS_NAME, "analyze", pee.getMessageId(), pee.getTokens());
			
			return personActions;
		}
	    catch (ScriptEvaluatorException see)
	    {
	    	traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "analyze", see);
	    	
			AccountAnalysisError aae = new AccountAnalysisError();
			
			AccountDescription accountDescription = StaticUtils.getAccountDescription(null, serviceEntity, personEntity); // no account found
			aae.setAccountDescription(accountDescription);
			
			ScriptError se = new ScriptError();
			se.setException(see);
			se.setErrorMessage(see.getLocalizedMessage());
			aae.setAccountError(se);
			personActions = new PersonAccountActions();
			personActions.addAccountError(aae);
			
			messageLogger.logError(CLASS_NAME, "analyze", see.getMessageId(), see.getTokens());
			
	    	return personActions;
	    }
	    catch(PolicyAuthorityException pae)
	    {
	    	traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "analyze", pae);
	    	 		
	    	if(personActions == null)
			{
	    		personActions = new PersonAccountActions();
			}
			
			AnalysisError ae = new AnalysisError();
			ae.setException(pae);
			
			AccountAnalysisError aae = new AccountAnalysisError();
			
			AccountDescription ad = StaticUtils.getAccountDescription(null, serviceEntity, personEntity);
			
			aae.setAccountError(ae);
			aae.setAccountDescription(ad);
			personActions.addAccountError(aae);
			
			// The generic id is logged with the error's string form as its only token.
			messageLogger.logError(CLASS_NAME, "analyze", "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", aae.toString());
			
			return personActions;
	    }
	    catch(EntitlementNotFoundException enfe)
	    {
	    	// this is completely ok, just no policy for that attribute set
	    }

	    
	    // Reached when the lookup threw EntitlementNotFoundException or returned null.
	    if(entitlement == null)
	    {
	    	// Returning null rather than empty actions lets the caller tell a service no policy
	    	// allows from an account with nothing to change; isServiceDisallowed gives the same
	    	// answer afterwards.
	    	m_isServiceDisallowed = true;
	    	return null;
	    }
	    
	    // found the policy for the attribute set, now use it
	    PersonAccountActions paa = null;
	    
	    try
		{
			// The evaluator checks the account against the entitlement for this person, and its
			// actions are merged into the empty local result.
			paa = evaluator.evaluate(accountEntity, personEntity, entitlement);
			
			personActions.add(paa);
		}
	    catch (PolicyAnalysisException pae)
		{
	    	traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "analyze", pae);
	    	
			AnalysisError ae = new AnalysisError();
			ae.setException(pae);
			
			AccountAnalysisError aae = new AccountAnalysisError();
			
			// The account is known here, so the description comes from the account entity alone
			// rather than from the service and person.
			AccountDescription ad = StaticUtils.getAccountDescription(accountEntity);
			
			aae.setAccountError(ae);
			aae.setAccountDescription(ad);
			
			if(personActions == null)
			{
				personActions = new PersonAccountActions();
			}
			
			personActions.addAccountError(aae);
			
			messageLogger.logError(CLASS_NAME, "analyze", "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", aae.toString());
		}

		// Holds the evaluator's actions on success, or one account error if evaluation failed.
		// Model exceptions raised earlier propagate to the caller.
		return personActions;
	}

    // True only if the most recent analyze call returned null because no entitlement covered the
    // account; false before any call.
    public boolean isServiceDisallowed()
	{
		return m_isServiceDisallowed;
	}


}
