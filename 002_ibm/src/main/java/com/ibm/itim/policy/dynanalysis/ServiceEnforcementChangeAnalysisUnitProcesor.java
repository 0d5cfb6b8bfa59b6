/*
 * Turns one analysis unit (a service, an enforcement change and the DNs of that service's
 * accounts) into a set of PersonAccountActions. execute looks the service up and loads its
 * governing policies once, then walks the account DNs and resolves each account and its owner. If
 * the change's new enforcement is suspend, the account's compliance value alone decides whether a
 * SuspendAccount action is made. Otherwise the owner's entitlement is looked up and one shared
 * ExistingAccountEvaluator decides the actions. Failures become AccountAnalysisError entries in
 * the same result set instead of being thrown, so callers receive actions and errors together.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.policy.ProvisioningPolicyLoaderCache;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class takes in a ServiceEnforcementChangeAnalysisUnit, which contains
 * the change information and the list of accounts on the service, and determines
 * what actions should be taken on all of the accounts for that service.
 */
class ServiceEnforcementChangeAnalysisUnitProcesor {

    /**
     * Serves as the trace logger's name and as the source class passed to every trace and message
     * log call in execute.
     */
    private static final String CLASS_NAME =
        ServiceEnforcementChangeAnalysisUnitProcesor.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    private static final SystemLog messageLogger = SystemLog.getInstance();

    /**
     * Set once by the constructor and only read through getters in execute, so each call to
     * execute analyzes the same unit again with fresh lookups.
     */
    private ServiceEnforcementChangeAnalysisUnit m_unit = null;

    // Registers the policy cache maintenance handler with the ProvisioningPolicyLoaderCache
    static {
        // Runs once, when the JVM initializes this class, so the handler is registered before the
        // first processor is constructed.
        PolicyCacheMaintenanceImpl policyCacheHandler = new PolicyCacheMaintenanceImpl();
        ProvisioningPolicyLoaderCache.setPolicyCacheMaintenanceInterface(policyCacheHandler);
    }

    /**
     * Constructor. Sets the unit of work in the processor.
     *
     * @param unitOfWork The analysis unit.
     */
    public ServiceEnforcementChangeAnalysisUnitProcesor(ServiceEnforcementChangeAnalysisUnit unitOfWork){
        // The unit is not checked for null; a null unit reaches execute, where the first getter
        // call throws a NullPointerException.
        m_unit = unitOfWork;
    }

    /**
     * This method processes the analysis unit.
     *
     * @return A Set of PersonAccountActions.
     */
    public Set execute(){

        // Gets one PersonAccountActions per account that yields an action or an error, plus at
        // most one service-level or communication error entry. Accounts that need nothing, and
        // accounts without an owner, add nothing.
        Set actionsSet = new HashSet();
        // Declared outside the outer try so every error handler can describe the service; it stays
        // null if the lookup itself fails.
        ServiceEntity serviceEntity = null;

        traceLogger.text(Level.DEBUG_MAX,CLASS_NAME, "execute",
            new StringBuffer("Unit of work:\n").append(m_unit).toString());
        DistinguishedName serviceDN = m_unit.getServiceDN();
        String analysisId = m_unit.getAnalysisId();
        ServiceEnforcementChange serviceEnforcementChange = m_unit.getServiceEnforcementChange();

        try
        {
            // Loaded once and passed to every account's entitlement lookup, so governing policies
            // are not searched again per account.
            Set servicePolicies = null;

            try
            {
                ServiceSearch search = new ServiceSearch();
                serviceEntity = search.lookup(serviceDN);
                servicePolicies = ProvisioningPolicyAuthority.findGoverningPolicies(serviceEntity, analysisId);
            }
            catch (ObjectNotFoundException onfe)
            {
                // A missing service ends the whole analysis. The result holds only this one error
                // entry, and the description is built from three nulls because no service entity
                // exists.
                traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",onfe);
                AccountAnalysisError aae = new AccountAnalysisError();
                AccountDescription accountDescription = StaticUtils.getAccountDescription(null, null, null);
                aae.setAccountDescription(accountDescription);

                EntityError entityError = new EntityError();
                entityError.setException(onfe);
                entityError.setEntityType(1);
                entityError.setEntityErrorType(0);
                aae.setAccountError(entityError);

                PersonAccountActions personAccountActions = new PersonAccountActions();
                personAccountActions.addAccountError(aae);
                actionsSet.add(personAccountActions);

                messageLogger.logError(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.SERVICE_NOT_FOUND_ERROR", aae.toString());
                return actionsSet;
            }
            catch (PolicyAuthorityException pae)
            {
                // A policy lookup failure also ends the analysis with a single entry, but the
                // service was found here, so its entity goes into the description.
                traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",pae);
                PersonAccountActions personAccountActions = new PersonAccountActions();

                AnalysisError ae = new AnalysisError();
                ae.setException(pae);

                AccountAnalysisError aae = new AccountAnalysisError();
                // Account is null, person is null
                AccountDescription ad = StaticUtils.getAccountDescription(null, serviceEntity, null);
                aae.setAccountError(ae);
                aae.setAccountDescription(ad);
                personAccountActions.addAccountError(aae);
                actionsSet.add(personAccountActions);

                messageLogger.logError(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", aae.toString());

                return actionsSet;
            }

            // Built once and shared by every account of the service; the second argument is passed
            // exactly as written.
            ExistingAccountEvaluator evaluator = new ExistingAccountEvaluator(serviceEntity, 3);

            DistinguishedName[] accounts = m_unit.getAccounts();

            // Accounts are handled in array order, and an empty array yields an empty result set.
            // A ModelCommunicationException in any iteration leaves the loop for the outer
            // handler, which keeps the entries gathered so far.
            for (int i = 0; i < accounts.length; i++)
            {
                // A fresh holder per account; it enters the result set only when an action or an
                // error is added to it.
                PersonAccountActions personAccountActions = new PersonAccountActions();

                PersonEntity personEntity = null;
                AccountEntity accountEntity = null;
                Account account = null;

                AccountDescription acctDesc = null;
                try
                {
                    // Get the person and account entities
                    acctDesc = StaticUtils.getAccountDescription(null, serviceEntity, null);
                    accountEntity = (new AccountSearch()).lookup(accounts[i]);
                    account = (Account)accountEntity.getDirectoryObject();
                    personEntity = accountEntity.getOwner();
                    if (personEntity == null) {
                        // Accounts without an owner are skipped
                        continue;
                    }
                }
                catch (ObjectNotFoundException onfe)
                {
                    // account is still null when the account lookup itself failed, and set when
                    // only the owner could not be resolved. The log argument below picks the owner
                    // DN or the account DN to match.
                    traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",onfe);
                    EntityError entityError = new EntityError();
                    entityError.setEntityType(3);
                    entityError.setEntityErrorType(0);

                    acctDesc = StaticUtils.getAccountDescription(account, serviceEntity, null);
                    AccountAnalysisError aae = new AccountAnalysisError();
                    aae.setAccountError(entityError);
                    aae.setAccountDescription(acctDesc);
                    personAccountActions.addAccountError(aae);
                    actionsSet.add(personAccountActions);

                    messageLogger.logWarning(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.PERSON_NOT_FOUND_ERROR",
                        account != null ? account.getOwnerDN().toString() : accounts[i].toString());
                    // Keep processing
                    continue;
                }
                catch (ModelIntegrityException mie)
                {
                    // The integrity error is recorded without a person in the description, and the
                    // loop moves on to the next account.
                    traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",mie);
                    acctDesc = StaticUtils.getAccountDescription(account, serviceEntity, null);
                    AccountAnalysisError aae = new AccountAnalysisError();
                    EntityError entityError = new EntityError();
                    entityError.setEntityType(0);
                    entityError.setEntityErrorType(1);
                    aae.setAccountError(entityError);
                    aae.setAccountDescription(acctDesc);
                    personAccountActions.addAccountError(aae);
                    actionsSet.add(personAccountActions);
                    // continue evaluating other accounts
                    continue;
                }

                // Rebuilt now that account and owner are both known; the value set inside the try
                // described only the service.
                acctDesc = StaticUtils.getAccountDescription(account, serviceEntity, personEntity);

                // The suspend branch never consults policies or entitlements; every other
                // enforcement goes through the evaluator.
                if (serviceEnforcementChange.isNewEnforcementSuspend())
                {
                    // Only compliance values 3 and 2 lead to a suspend action; any other value
                    // leaves the account without an entry. For example, compliance 2 sets reason
                    // flag 0 and compliance 3 sets reason flag 1.
                    if ((account.getCompliance() == 3)
                        || (account.getCompliance() == 2))
                    {
                        // account needs to be suspended
                        AccountEnforcementAction acctEnforcementAction = new AccountEnforcementAction();
                        SuspendAccount suspendAccount = new SuspendAccount();
                        if (account.getCompliance() == 2)
                            suspendAccount.setReasonForFlag(0);
                        else
                            suspendAccount.setReasonForFlag(1);

                        acctEnforcementAction.setAccountDescription(acctDesc);
                        acctEnforcementAction.setAccountAction(suspendAccount);
                        personAccountActions.addSingleAccountAction(acctEnforcementAction);
                        actionsSet.add(personAccountActions);

                    }
                }
                else  // new enforcement is NOT suspend
                {
                    try{
                        Entitlement entitlement = null;
                        // The account's current directory attributes are what the entitlement
                        // lookup matches against the governing policies.
                        Map attributeValues = accountEntity.getDirectoryObject().getAttributes().getMap();

                        try {
                            // A missing entitlement is not an error: entitlement stays null and
                            // the evaluator still runs for the account.
                            entitlement = ProvisioningPolicyAuthority.getExistingAccountEntitlement(
                                    serviceEntity, personEntity, attributeValues, servicePolicies);
                        } catch (EntitlementNotFoundException e) {
                            // No entitlement found; evaluate without one
                        }

                        PersonAccountActions personExistingAccountActions =
                            evaluator.evaluate(accountEntity, personEntity, entitlement);

                        // A null result means nothing needs doing for this account, so no entry is
                        // added for it.
                        if ( personExistingAccountActions != null)
                        {
                            personAccountActions.add(personExistingAccountActions);
                            actionsSet.add(personAccountActions);
                        }
                    }catch (ParameterEvaluationException pee)
                    {
                        traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",pee);
                        // Script error
                        ScriptError scriptError = new ScriptError();
                        // Copies the failing policy's DN and name and the parameter's name and
                        // value, so the error shows which parameter evaluation failed.
                        scriptError.setException((ITIMException)pee.getCause());
                        scriptError.setParameterName(pee.getParameterName());
                        scriptError.setPolicyDN(pee.getProvisioningPolicyDN());
                        scriptError.setPolicyName(pee.getProvisioningPolicyName());
                        scriptError.setParameterValue(pee.getParameterValue());

                        AccountDescription accountDescription =
                            StaticUtils.getAccountDescription(account, serviceEntity, personEntity);

                        AccountAnalysisError accountAnalysisError = new AccountAnalysisError();
                        accountAnalysisError.setAccountError(scriptError);
                        accountAnalysisError.setAccountDescription(accountDescription);

                        personAccountActions.addAccountError(accountAnalysisError);
                        actionsSet.add(personAccountActions);

                        // Logged with the exception's own message id and tokens instead of a fixed
                        // message key.
                        messageLogger.logError(CLASS_NAME, "execute", pee.getMessageId(), pee.getTokens());
                    }
                    catch (PolicyAnalysisException pae)
                    {
                        traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",pae);
                        // The description carries the service and person but leaves the account
                        // out.
                        AccountDescription ad = StaticUtils.getAccountDescription(null, serviceEntity, personEntity);
                        AnalysisError ae = new AnalysisError();
                        ae.setException(pae);

                        AccountAnalysisError aae = new AccountAnalysisError();
                        aae.setAccountError(ae);
                        aae.setAccountDescription(ad);
                        personAccountActions.addAccountError(aae);
                        actionsSet.add(personAccountActions);
                        messageLogger.logError(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", aae.toString());
                        continue;
                    }
                    catch (ModelIntegrityException e)
                    {
                        traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",e);
                        // Records the same integrity error shape as the lookup stage, with the
                        // person left out of the description.
                        acctDesc = StaticUtils.getAccountDescription(account, serviceEntity, null);
                        AccountAnalysisError aae = new AccountAnalysisError();
                        EntityError entityError = new EntityError();
                        entityError.setEntityType(0);
                        entityError.setEntityErrorType(1);
                        aae.setAccountError(entityError);
                        aae.setAccountDescription(acctDesc);
                        personAccountActions.addAccountError(aae);
                        actionsSet.add(personAccountActions);
                        // continue evaluating other accounts
                        continue;
                    }
                    catch (ScriptEvaluatorException see)
                    {
                        // Script error
                        ScriptError scriptError = new ScriptError();
                        // Unlike the parameter case, only the exception itself is stored; no
                        // policy or parameter details are set.
                        scriptError.setException(see);

                        AccountDescription accountDescription =
                            StaticUtils.getAccountDescription(account, serviceEntity, personEntity);

                        AccountAnalysisError accountAnalysisError = new AccountAnalysisError();
                        accountAnalysisError.setAccountError(scriptError);
                        accountAnalysisError.setAccountDescription(accountDescription);

                        personAccountActions.addAccountError(accountAnalysisError);
                        actionsSet.add(personAccountActions);

                        messageLogger.logError(CLASS_NAME, "execute", see.getMessageId(), see.getTokens());
                    }
                    catch (PolicyAuthorityException pae)
                    {
                        traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",pae);
                        // Record the error and continue analyzing the remaining accounts
                        if((personAccountActions == null))
                            personAccountActions = new PersonAccountActions();

                        AnalysisError ae = new AnalysisError();
                        ae.setException(pae);

                        AccountAnalysisError aae = new AccountAnalysisError();

                        // As with the other analysis errors, the description names service and
                        // person but not the account.
                        AccountDescription ad = StaticUtils.getAccountDescription(null, serviceEntity, personEntity);
                        aae.setAccountError(ae);
                        aae.setAccountDescription(ad);

                        personAccountActions.addAccountError(aae);
                        actionsSet.add(personAccountActions);

                        // After logging, the loop goes on with the next account.
                        messageLogger.logError(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", aae.toString());
                    }
                }
            }
        }
        catch (ModelCommunicationException mce)
        {
            traceLogger.exception(Level.DEBUG_MAX,CLASS_NAME,"execute",mce);
            // serviceEntity is null here if the communication failure happened during the service
            // lookup itself.
            AccountDescription ad = StaticUtils.getAccountDescription(null, serviceEntity, null);

            PersonAccountActions error = new PersonAccountActions();
            AnalysisError ae = new AnalysisError();
            ae.setException(mce);

            AccountAnalysisError aae = new AccountAnalysisError();
            aae.setAccountError(ae);
            aae.setAccountDescription(ad);
            error.addAccountError(aae);
            // This entry is added next to any per-account entries gathered before the failure;
            // accounts after the failing one are not analyzed.
            actionsSet.add(error);

            messageLogger.logError(CLASS_NAME, "execute", "com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR", aae.toString());
        }

        // Reached after a full loop or after a communication failure; the service-level error
        // paths return earlier.
        return actionsSet;
    }
}
