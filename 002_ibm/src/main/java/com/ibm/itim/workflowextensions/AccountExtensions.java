package com.ibm.itim.workflowextensions;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayout;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CategoryTable;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.AbstractOrchestrationContext;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AccountEnforcement;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.ComplianceAlertOption;
import com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.RetryException;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.ProcessType;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.standard.PasswordHistoryItem;
import com.ibm.profiling.ProfilingEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AccountExtensions {

    private static final String CLASS_NAME = AccountExtensions.class.getName();

    /**
     * Trace logger to which we'll write messages.
     */
    private final static PDLogger traceLogger = JLogUtil.getTraceLogger(AccountExtensions.class);

    private static final PDLogger profilingTraceLogger = JLogUtil.getTraceLoggerByCategory("profiling." + CLASS_NAME);

    public static final String MISSING_PREREQUISITE = "com.ibm.itim.workflowextensions.MissingPrerequisite";
    public static final String PREREQUISITE_ACCOUNT = "com.ibm.itim.workflowextensions.PrerequisiteAccount";
    public static final String MISSING_PREREQ_RESTORE = "com.ibm.itim.workflowextensions.MissingPrereqRestore";
    public static final String PREREQ_ACCOUNT_SUSPEND = "com.ibm.itim.workflowextensions.PrereqAccountSuspend";

    /**
     * Our ExecutionContext
     */
    private ExecutionContext ctx = null;

    /**
     * Constructor
     */
    public AccountExtensions() {
    }

    /**
     * Constructor
     * @param ctx The ExecutionContext which this extension will use.
     */
    public AccountExtensions(ExecutionContext ctx) {
        setContext(ctx);
    }

    /**
     * Sets the ExecutionContext which this extension will use.
     * @param ctx
     */
    public void setContext(ExecutionContext ctx) {
        this.ctx = ctx;
    }

    /**
     * @return An OrchestrationContext to use when calling the Orchestrator.
     */
    private OrchestrationContext getOrchestrationContext() {
        AbstractOrchestrationContext orchCtx;
        // Without an execution context the orchestrator runs under a user context with null;
        // otherwise it is tied to the current process and activity.
        if (ctx == null)
            orchCtx = new UserOrchestrationContext(null);
        else
            orchCtx = new WorkflowOrchestrationContext(ctx.getProcessId(), ctx.getActivityId());

        return orchCtx;
    }

    /**
     * Creates a new Account for the given Person on the requested Service without evaluating
     * the account's compliance.
     * @param owner The Person owning the Account
     * @param service The Service on which the Account resides
     * @param account The Account data to be provisioned on the Service
     * @return the result of the operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult createAccount45(Person owner, Service service, Account account) throws RetryException {

        try {
            {
                ProfilingEvent p = new ProfilingEvent(this, "createAccount()->prerequisites");
                p.start();

                try {
                    // Get the Person's current list of accounts. Retrieve only the service
                    // type reference from each account. Make the hashset of this array have
                    // the same length as the number of accounts this Person owns (saving some work).

                    ServiceEntity tmpservice = ServiceEntity.create(service);

                    // The account search runs only when the service has prerequisites. Each
                    // prerequisite must match one of the owner's account services, and the first
                    // missing one ends the request with "SF" naming that service.
                    Collection prerequisites = tmpservice.getPrerequisites();
                    if (prerequisites.size() > 0) {
                        AccountSearch accountSearch = new AccountSearch();
                        Collection allAccounts = accountSearch.searchByOwner(owner.getDistinguishedName());
                        // Sized to the account count, since there is at most one distinct service
                        // per account.
                        HashSet services = new HashSet(allAccounts.size());

                        for (Iterator i = allAccounts.iterator(); i.hasNext();) {
                            AccountEntity a = (AccountEntity) i.next();
                            services.add(a.getService());
                        }

                        // Loop through the list of prerequisite Services and check to see if
                        // the Person has one. If so, then continue; if not, then return
                        // SF with a reason indicating so

                        for (Iterator i = prerequisites.iterator(); i.hasNext();) {
                            ServiceEntity prereq = (ServiceEntity) i.next();

                            if (!services.contains(prereq)) {
                                Service missingService = (Service) prereq.getDirectoryObject();
                                String[] failParams = { missingService.getName() };

                                return new ProcessResult("SF", XMLExceptionUtil.toXML(AccountExtensions.MISSING_PREREQUISITE, failParams), null);
                            }
                        }
                    }
                }
                finally {
                    p.end();
                    // The profiling text goes to profilingTraceLogger but the guard tests
                    // traceLogger's level.
                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        profilingTraceLogger.text(Level.DEBUG_MAX, this, "createAccount", p.toString());
                }
            }

            // Send an ADD message
            {
                ProfilingEvent p = new ProfilingEvent(this, "createAccount()->mediator.add()");
                p.start();

                try {
                    AttributeValue attrval = null;
                    try {
                        attrval = account.getAttribute("erpassword");
                    }
                    catch (Exception ne) {
                        traceLogger.text(Level.DEBUG_MIN, this, "createAccount",
                            "Exception getting password attribute from account during AccountExtensions.createAccount().");
                        attrval = null;
                    }

                    if (attrval != null) {
                        byte[] plainPassword = EncryptionManager.getInstance().decrypt(attrval.getBytes());
                        byte[] reversePassword = new byte[plainPassword.length];
                        for (int i = 0; i < plainPassword.length; i++) {
                            reversePassword[i] = plainPassword[plainPassword.length - i - 1];
                        }

                        byte[] hashedPassword = EncryptionManager.getInstance().hash(plainPassword);
                        byte[] hashedPasswordRev = EncryptionManager.getInstance().hash(reversePassword);

                        PasswordHistoryItem item = new PasswordHistoryItem(hashedPassword, hashedPasswordRev);
                        account.addHistoricalPassword(item);
                    }

                    RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
                    // Null compliance and -1 action: the adapter receives no compliance data for
                    // this variant.
                    ProcessResult result = adapter.createAccount(owner, service, account, null, -1);

                    // This is debug info

                    traceLogger.text(Level.DEBUG_MAX, this, "createAccount", "<ADD_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                        + result.getDescription() + " owner=" + owner.getName() + " service=" + service.getName() + " account="
                        + account.getName() + " />");

                    return result;
                }

                finally {
                    p.end();
                    profilingTraceLogger.text(Level.DEBUG_MAX, this, "createAccount", p.toString());
                }
            }
        }
        catch (ITIMException e) {
            return ExceptionUtil.constructResult(e);
        }

    }

    /**
     * Creates a new Account for the given Person on the requested Service. The account is
     * evaluated for compliance first and refused when the Service enforces that it is
     * disallowed or non compliant.
     * @param owner The Person owning the Account
     * @param service The Service on which the Account resides
     * @param account The Account data to be provisioned on the Service
     * @return the result of the operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult createAccount(Person owner, Service service, Account account) throws RetryException {

        try {
            ProfilingEvent p = new ProfilingEvent(this, "createAccount()->prerequisites");
            p.start();

            ServiceEntity tmpservice = ServiceEntity.create(service);
            PersonEntity ownerEntity = new PersonEntity(owner);
            AttributeValues attrVals = account.getAttributes();
            // The raw configured level decides refusal, while the resolved level from
            // resolveServiceEnforcement is what the adapter and enforcement analysis receive.
            int serviceEnforcementLevel = ComplianceAlertOption.getComplianceAlertSetting(service, -1);
            int nonCompliantAction = this.resolveServiceEnforcement(service);
            AccountCompliance accountcompliance = AccountAuthority.evaluateCompliance(tmpservice, ownerEntity, attrVals);

            // Refuse the account when it is disallowed or non compliant and the service enforces that
            if ((accountcompliance.getComplianceState() == AccountCompliance.DISALLOWED || accountcompliance.getComplianceState() == AccountCompliance.NON_COMPLIANT)
                && (serviceEnforcementLevel == 2 || serviceEnforcementLevel == 1)) {
                Object[] failParams = { service.getName() };
                SystemLog.getInstance().logInformation(this, "createAccount46", "com.ibm.itim.workflowextensions.CREATE_ACCOUNT_IS_DISALLOWED", failParams);
                String errMsgXML = XMLExceptionUtil.toXML("com.ibm.itim.workflowextensions.CREATE_ACCOUNT_IS_DISALLOWED", failParams);
                return new ProcessResult(2, "SF", errMsgXML, null);
            }

            try {
                // Loop through the list of prerequisite Services and check to see if
                // the Person has an account on each. If not, then return
                // SF with a reason indicating so

                Collection prerequisites = tmpservice.getPrerequisites();
                if (prerequisites.size() > 0) {
                    AccountSearch accountSearch = new AccountSearch();
                    Collection allAccounts = accountSearch.searchByOwner(owner.getDistinguishedName());
                    HashSet services = new HashSet(allAccounts.size());

                    for (Iterator i = allAccounts.iterator(); i.hasNext();) {
                        AccountEntity a = (AccountEntity) i.next();
                        services.add(a.getService());
                    }

                    for (Iterator i = prerequisites.iterator(); i.hasNext();) {
                        ServiceEntity prereq = (ServiceEntity) i.next();

                        if (!services.contains(prereq)) {
                            Service missingService = (Service) prereq.getDirectoryObject();
                            String[] failParams = { missingService.getName() };

                            return new ProcessResult("SF", XMLExceptionUtil.toXML(AccountExtensions.MISSING_PREREQUISITE, failParams), null);
                        }
                    }
                }
            }
            finally {
                p.end();
                profilingTraceLogger.text(Level.DEBUG_MAX, this, "createAccount", p.toString());
            }

            // Send an ADD message
            p = new ProfilingEvent(this, "createAccount()->mediator.add()");
            p.start();

            SearchResults accountEntities = null;
            try {
                AttributeValue attrval = null;
                try {
                    attrval = account.getAttribute("erpassword");
                }
                catch (Exception ne) {
                    traceLogger.text(Level.DEBUG_MAX, this, "createAccount",
                        "Exception getting password attribute from account during AccountExtensions.createAccount().");
                    attrval = null;
                }

                // Hashes both the password and its byte-reversed form into one history item, e.g.
                // bytes "abc" give hashes of "abc" and "cba". The history must be filled before
                // the account is sent so that password rules can compare against it.
                if (attrval != null) {
                    // Unlike createAccount45, the decrypted bytes go through a String with the
                    // platform charset before hashing, so non-ASCII passwords may hash differently
                    // between the two methods.
                    String plainPasswordText = new String(EncryptionManager.getInstance().decrypt(attrval.getBytes()));
                    byte[] plainPassword = plainPasswordText.getBytes();
                    byte[] reversePassword = new byte[plainPassword.length];
                    for (int i = 0; i < plainPassword.length; i++) {
                        reversePassword[i] = plainPassword[plainPassword.length - i - 1];
                    }

                    byte[] hashedPassword = EncryptionManager.getInstance().hash(plainPassword);
                    byte[] hashedPasswordRev = EncryptionManager.getInstance().hash(reversePassword);

                    PasswordHistoryItem item = new PasswordHistoryItem(hashedPassword, hashedPasswordRev);
                    account.addHistoricalPassword(item);
                }

                RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
                ProcessResult result = adapter.createAccount(owner, service, account, accountcompliance, nonCompliantAction);

                // This is debug info

                if (traceLogger.isLoggable(Level.DEBUG_MAX))
                    traceLogger.text(Level.DEBUG_MAX, this, "createAccount", "<ADD_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                        + result.getDescription() + " owner=" + owner.getName() + " service=" + service.getName() + " account="
                        + account.getName() + " />");

                // Failed or pending adds return at once; compliance enforcement runs only on an
                // add that has completed.
                if (result.getSummary().equals("SF") || result.getSummary().equals("PE")) {
                    return result;
                }

                // Enforce compliance on the account that has just been created
                if (accountcompliance.getComplianceState() != AccountCompliance.COMPLIANT) {
                    String userId = account.getUserId();
                    // Looks the new account up by service and user id; assumes at least one match,
                    // since next() is called without checking hasNext().
                    accountEntities = getNewlyCreatedAccount(service, userId);
                    SearchResultsIterator iter = accountEntities.iterator();
                    AccountEntity accountEntity = (AccountEntity) iter.next();
                    Account createdAccount = (Account) accountEntity.getDirectoryObject();
                    int currentAccountComplianceState = ((Account) accountEntity.getDirectoryObject()).getCompliance();
                    AccountEnforcement accountEnforcement = new AccountEnforcement();
                    // With no resolved level, enforcement is analysed with action 0, and the
                    // summary is forced to "SW" below.
                    if (nonCompliantAction == -1) {
                        accountEnforcement = AccountAuthority.analyzeEnforcement(0, currentAccountComplianceState, accountcompliance);
                    }
                    else {
                        accountEnforcement = AccountAuthority.analyzeEnforcement(nonCompliantAction, currentAccountComplianceState, accountcompliance);
                    }
                    PolicyFulfillmentAdapter fulfillmentAdapter = new PolicyFulfillmentAdapter(ctx);
                    ProcessResult fulfilResult = fulfillmentAdapter.enforceAccountCompliance(accountEnforcement, createdAccount, owner, service);

                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        traceLogger.text(Level.DEBUG_MAX, this, "createAccount", "<Fulfillment result=" + fulfilResult.getSummary() + " />");

                    // Only an "SW" or "SF" from fulfillment overrides the add summary;
                    // descriptions are concatenated.
                    if (fulfilResult.getSummary().equals("SW") || fulfilResult.getSummary().equals("SF")) {
                        result.setSummary(fulfilResult.getSummary());
                    }
                    result.setDescription(result.getDescription() + fulfilResult.getDescription());
                    if (nonCompliantAction == -1) {
                        result.setSummary("SW");
                    }
                    result.setDescription(result.getDescription() + "Use Mark enforcement Level");
                    return result;
                }

                return result;
            }
            finally {
                // The search results are closed on every path once the compliance lookup has run.
                if (accountEntities != null)
                    accountEntities.close();
                p.end();
                profilingTraceLogger.text(Level.DEBUG_MAX, this, "createAccount", p.toString());
            }
        }
        catch (ITIMException e) {
            return ExceptionUtil.constructResult(e);
        }

    }

    /**
     * Modifies the Account of the given Person on the requested Service without evaluating
     * the account's compliance. All compliance handling happens in modifyAccount.
     *
     * @param owner The Person owning the Account
     * @param service The Service on which the Account resides
     * @param account The Account data to be modified on the Service
     * @return the result of the operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult modifyAccount45(Person owner, Service service, Account account) throws RetryException {
        // Send a MOD message
        ProfilingEvent p = new ProfilingEvent(this, "modifyAccount()->mediator.modify()");
        p.start();

        try {
            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            ProcessResult result = adapter.modifyAccount(owner, service, account, null, -1);

            // This is debug info

            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", "<MOD_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                    + result.getDescription() + " owner=" + owner.getName() + " service=" + service.getName() + " account=" + account.getName()
                    + " attributevalues=" + account.getAttributes().toString() + " />");

            return result;
        }
        finally {
            p.end();
            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                profilingTraceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", p.toString());
        }
    }

    /**
     * Modifies the Account of the given Person on the requested Service and enforces the
     * account's compliance with the modified values.
     * @param owner The Person owning the Account
     * @param service The Service on which the Account resides
     * @param account The Account data to be modified on the Service
     * @return the result of the operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     * @throws WorkflowExtensionException When an internal error has occurred.
     */
    public ProcessResult modifyAccount(Person owner, Service service, Account account) throws RetryException, WorkflowExtensionException {
        // Send a MOD message
        int currentAccountComplianceState = 0;
        ProcessResult mResult = null;
        DistinguishedName svcDN = null;
        ServiceSearch svcSearch = null;
        AccountSearch acctSearch = null;
        ServiceEntity serviceEntity = null;
        PersonEntity personEntity = null;
        AccountEntity accountEntity = null;
        AccountCompliance accountcompliance = null;
        ProfilingEvent p = new ProfilingEvent(this, "modifyAccount46()->mediator.modify()");
        p.start();
        try {
            AttributeValues tobeModified = account.getAttributes();
            svcDN = service.getDistinguishedName();
            svcSearch = new ServiceSearch();
            acctSearch = new AccountSearch();
            serviceEntity = svcSearch.lookup(svcDN);
            personEntity = new PersonEntity(owner);
            accountEntity = acctSearch.lookup(account.getDistinguishedName());
            int serviceEnforcementLevel = ComplianceAlertOption.getComplianceAlertSetting(service, -1);
            int nonCompliantAction = this.resolveServiceEnforcement(service);
            accountcompliance = AccountAuthority.evaluateCompliance(serviceEntity, personEntity, tobeModified);
            if ((accountcompliance.getComplianceState() == AccountCompliance.DISALLOWED || accountcompliance.getComplianceState() == AccountCompliance.NON_COMPLIANT)) {
                // Unlike createAccount, a resolved action of 2 also refuses the change, and the
                // refusal reuses the create-account message key.
                if ((serviceEnforcementLevel == 2 || serviceEnforcementLevel == 1 || nonCompliantAction == 2)) {
                    Object[] failParams = { service.getName() };
                    SystemLog.getInstance().logInformation(this, "modifyAccount", "com.ibm.itim.workflowextensions.CREATE_ACCOUNT_IS_DISALLOWED", failParams);
                    String errMsgXML = XMLExceptionUtil.toXML("com.ibm.itim.workflowextensions.CREATE_ACCOUNT_IS_DISALLOWED", failParams);
                    return new ProcessResult(2, "SF", errMsgXML, null);
                }
            }
            // Get the account compliance state for the evaluated account compliance to this account
            currentAccountComplianceState = ((Account) (accountEntity.getDirectoryObject())).getCompliance();
            AccountEnforcement accountEnforcement = AccountAuthority.analyzeEnforcement(nonCompliantAction, currentAccountComplianceState, accountcompliance);
            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", "<account=" + account.getName() + "Compliance=" + accountEnforcement.toString() + " />");
            PolicyFulfillmentAdapter fulfillmentAdapter = new PolicyFulfillmentAdapter(ctx);
            mResult = fulfillmentAdapter.fulfillComplianceEnforcement(accountEnforcement, owner, service, account, accountcompliance, nonCompliantAction);
        }
        catch (PolicyAnalysisException pae) {
            mResult = new ProcessResult("SF");
            mResult.setDescription(pae.getLocalizedMessage());
        }

        catch (ModelCommunicationException mce) {
            mResult = new ProcessResult("SF");
            mResult.setDescription(mce.getLocalizedMessage());
        }

        catch (ObjectNotFoundException onfe) {
            mResult = new ProcessResult("SF");
            mResult.setDescription(onfe.getLocalizedMessage());
        }
        catch (ModelIntegrityException e) {
            mResult = new ProcessResult("SF");
            mResult.setDescription(e.getLocalizedMessage());
        }
        finally {
            // This is debug info
            p.end();
            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                profilingTraceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", p.toString());
        }
        return mResult;
    }

    /**
     * Moves the account to the new owner and checks the account's compliance
     * for the new owner.
     *
     * @param newOwner the new owner of the account
     * @param account the account being adopted
     * @return the result of the operation
     * @throws RetryException if the operation should be retried
     */
    public ProcessResult adoptAccount(Person newOwner, Account account) throws RetryException {
        final String methodName = "adoptAccount";

        ProcessResult mResult = null;

        try {
            AccountEntity accountEntity = new AccountEntity(account);
            PersonEntity newOwnerEntity = new PersonEntity(newOwner);
            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                traceText(methodName, "Attempting to adopt account " + accountEntity.getDistinguishedName() + " for owner "
                    + newOwnerEntity.getDistinguishedName());
            }
            // Adopt account

            accountEntity.adopt(newOwnerEntity);
            // check compliance for new owner

            mResult = checkAccountCompliance(newOwnerEntity, accountEntity);

        }

        catch (ModelCommunicationException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (ModelIntegrityException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (AuthorizationException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (ApplicationException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        return mResult;
    }

    /**
     * Checks the compliance of an adopted account for its new owner and enforces
     * the policy when the account is not compliant.
     *
     * @param newOwnerEntity the new owner of the account
     * @param accountEntity the adopted account
     * @return the result of the check, or null for an unknown compliance state
     *
     * @throws AuthorizationException
     * @throws ApplicationException
     * @throws RetryException if the operation should be retried
     */
    private ProcessResult checkAccountCompliance(PersonEntity newOwnerEntity, AccountEntity accountEntity) throws AuthorizationException,
            ApplicationException, RetryException {

        final String methodName = "checkAccountCompliance";

        ProcessResult mResult = null;

        try {
            // Gather the services
            ServiceEntity serviceEntity = accountEntity.getService();

            // Gather the account search attributes
            AttributeValues attributeValues = (accountEntity.getDirectoryObject()).getAttributes();

            // Evaluate for compliance
            AccountCompliance compliance = AccountAuthority.evaluateCompliance(serviceEntity, newOwnerEntity, attributeValues);
            int complianceState = compliance.getComplianceState();
            // 0 compliant, 1 non compliant, 2 disallowed, 3 analysis error. Any other value leaves
            // the result null.
            switch (complianceState)
            {
                case 0:
                    // compliant, nothing to enforce
                    traceText(methodName, "Account compliance state is COMPLIANT");
                    mResult = new ProcessResult("SS", null, null);
                    break;

                case 1:
                case 2:
                    // Execute any enforcements/fulfillments
                    // analyze the results and possibly enforce
                    traceText(methodName, "Account compliance state is " + (complianceState == 1 ? "NON_COMPLIANT" : "DISALLOWED")
                        + ".  Enforcing policy.");
                    mResult = doPolicyFulfillment(compliance, newOwnerEntity, serviceEntity, accountEntity);
                    break;

                case 3:
                    AnalysisError error = compliance.getAnalysisError();
                    String errorMsg = error.getErrorMessage();
                    traceText(methodName, "Account compliance state is ERROR: " + errorMsg);
                    mResult = new ProcessResult("SF", null, null);
                    break;

                default:
                    traceText(methodName, "Account compliance is not a valid compliance state!");
            }

        }

        catch (PolicyAnalysisException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (ModelCommunicationException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (ObjectNotFoundException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        catch (ModelIntegrityException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }

        return mResult;
    }

    /**
     * Analyzes the enforcement required for the account and has it performed
     * by the policy fulfillment adapter.
     *
     * @param compliance the analyzed compliance of the account
     * @param newOwnerEntity - a PersonEntity for the account owner
     * @param serviceEntity - A ServiceEntity being used on the account
     * @param accountEntity - the AccountEntity to enforce
     * @exception RetryException if the operation should be retried
     */
    private ProcessResult doPolicyFulfillment(AccountCompliance compliance, PersonEntity newOwnerEntity, ServiceEntity serviceEntity, AccountEntity accountEntity)
            throws RetryException {
        final String methodName = "doPolicyFulfillment";

        ProcessResult mResult = null;
        try {
            AccountEnforcement accountEnforcement = AccountAuthority.analyzeEnforcement(newOwnerEntity, serviceEntity, accountEntity);
            Person owner = (Person)newOwnerEntity.getDirectoryObject();
            Service service = (Service)serviceEntity.getDirectoryObject();
            Account account = (Account)accountEntity.getDirectoryObject();
            // Its return value is ignored; the enforcement comes only from analyzeEnforcement, so
            // this call serves only to raise its exceptions.
            this.resolveServiceEnforcement(service);
            PolicyFulfillmentAdapter fulfillmentAdapter = new PolicyFulfillmentAdapter(ctx);
            mResult= fulfillmentAdapter.enforceAccountCompliance(accountEnforcement, account, owner, service);
         }
        catch (PolicyAnalysisException e) {
            traceException(methodName, e, "");
            mResult = ExceptionUtil.constructResult(e);
        }
        catch (WorkflowExtensionException e1) {
            traceException(methodName, e1, "");
            mResult = ExceptionUtil.constructResult(e1);
        }
        catch (ModelIntegrityException e2) {
            traceException(methodName, e2, "");
            mResult = ExceptionUtil.constructResult(e2);
        }
        return mResult;
    }

    /**
     * Tracing is skipped entirely unless DEBUG_MAX is enabled.
     */
    private void traceText(String methodName, String debugText) {
        if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
            traceLogger.text(Level.DEBUG_MAX, this, methodName, debugText);
        }
    }

    private void traceException(String methodName, Exception e, String additionalInfo) {
        // A null additional-info string is logged as empty.
        traceLogger.exception(Level.DEBUG_MIN, this, methodName, e, (additionalInfo == null ? "" : additionalInfo));
    }


    /**
     * Deletes the Account on the requested Service. Fails if the owner has accounts on dependent services.
     * @param account The Account data to be removed from the Service
     * @return the result of the operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult deleteAccount(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();
            PersonEntity personEntity = accountEntity.getOwner();
            Person person = (personEntity == null) ? null : (Person) personEntity.getDirectoryObject();

            Collection CIDNs = new Vector();

            // An account whose owner entry no longer exists skips the dependency check and is
            // deleted directly.
            if ((personEntity == null) && traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "deleteAccount", "Skipping service pre-requisite check as owner of " + account
                    + " is deleted!");

            if (personEntity != null) {
                ProfilingEvent p = new ProfilingEvent(this, "deleteAccount()->prerequisites");
                p.start();
                SearchResults dependentServCol = null;
                try {
                    AccountSearch acctSearch = new AccountSearch();
                    Collection acctCol = acctSearch.searchByOwner(person.getDistinguishedName());

                    Iterator itGuardService = acctCol.iterator();
                    ServiceSearch serviceSearch = new ServiceSearch();
                    // Deletion is refused when the owner still has an account on any service that
                    // depends on this account's service; the first such service is named in the
                    // failure.
                    dependentServCol = serviceSearch.getDependantServices(service.getDistinguishedName());

                    SearchResultsIterator it = dependentServCol.iterator();
                    while (it.hasNext()) {
                        ServiceEntity chkService = (ServiceEntity) it.next();
                        while (itGuardService.hasNext()) {
                            AccountEntity guardAcct = (AccountEntity) itGuardService.next();
                            if (chkService.equals(guardAcct.getService())) {
                                String[] failParams = { chkService.getDirectoryObject().getName() };
                                return new ProcessResult("SF", XMLExceptionUtil.toXML(PREREQUISITE_ACCOUNT, failParams), null);
                            }
                        }
                        // The account iterator is recreated for each dependent service, because
                        // the inner loop has exhausted it.
                        itGuardService = acctCol.iterator();
                    }
                }
                finally {
                    if (dependentServCol != null)
                        dependentServCol.close();
                    p.end();

                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        profilingTraceLogger.text(Level.DEBUG_MAX, this, "deleteAccount", p.toString());
                }

            }

            Collection CIs = new Vector();

            try {
                CIs = accountEntity.getComplianceIssues();
                if (CIs.size() > 0) {
                    for (Iterator it = CIs.iterator(); it.hasNext();) {
                        CIDNs.add(((DirectoryObjectEntity) it.next()).getDistinguishedName());
                    }
                }
            }
            catch (ObjectNotFoundException e) {
                return (new ProcessResult(2, "SS"));
            }

            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);

            ProcessResult result = adapter.deleteAccount(person, service, account, CIDNs);

            // This is debug info

            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "deleteAccount", "<DEL_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                    + result.getDescription() + " owner=" + ((person == null) ? "none" : person.getName()) + " service=" + service.getName() + " account="
                    + account.getName() + " />");

            // Compliance issues are cleared only when the delete did not fail and is not pending.
            if (!result.getSummary().equals("SF") && !result.getSummary().equals("PE")) {
                if (CIs.size() > 0)
                {
                    DistinguishedName tenantDN = account.getTenantDN();
                    ComplianceIssueManager.getInstance().removeCorrectedComplianceIssues(null, CIDNs, tenantDN);
                }
            }

            mResult=result;
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    public ProcessResult suspendAccount(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();
            PersonEntity personEntity = accountEntity.getOwner();
            Person person = (personEntity == null) ? null : (Person) personEntity.getDirectoryObject();

            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);

            ProcessResult result = adapter.suspendAccount(person, service, account);

            // This is debug info

            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "suspendAccount", "<SUSPEND_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                    + result.getDescription() + " owner=" + ((person == null) ? "none" : person.getName()) + " service=" + service.getName() + " account="
                    + account.getName() + " />");
            mResult=result;
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    public ProcessResult restoreAccount(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();
            PersonEntity personEntity = accountEntity.getOwner();
            Person person = (personEntity == null) ? null : (Person) personEntity.getDirectoryObject();

            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);

            ProcessResult result = adapter.restoreAccount(person, service, account);

            // This is debug info

            if (traceLogger.isLoggable(Level.DEBUG_MAX))
                traceLogger.text(Level.DEBUG_MAX, this, "restoreAccount", "<RESTORE_ACCOUNT resultCode=" + result.getSummary() + " resultDescription="
                    + result.getDescription() + " owner=" + ((person == null) ? "none" : person.getName()) + " service=" + service.getName() + " account="
                    + account.getName() + " />");
            mResult=result;
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    /**
     * Delete Accounts on the requested Services, grouped by owner.
     * @param accounts The Accounts, or their distinguished names, to be removed
     * @return the combined result of the operations
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult deleteAccounts(List accounts) throws RetryException {
        String resultSummary = "SS";

        String single_operation = "delete";
        String multi_operation = "ordereddeprovision";

        List accountObjList=convertDistinguishedNamesToAccounts(accounts);
        HashMap PersonAccountsMap=sortByOwner(accountObjList);

        Iterator personIter=PersonAccountsMap.keySet().iterator();
        ProcessResult result = null;

        while(personIter.hasNext()){
            DistinguishedName personDN= (DistinguishedName)personIter.next();
            ArrayList accountList;
            // Accounts without an owner are collected under the null key and each sent on its own,
            // so no ordering is attempted across different orphans; each orphan's result is
            // checked in turn.
            if(personDN==null){
                accountList=(ArrayList)PersonAccountsMap.get(null);
                for(int i=0; i<accountList.size();i++){
                    Collection orphanCol=new Vector();
                    orphanCol.add(accountList.get(i));
                    result = performAccountsOperation(orphanCol,single_operation,multi_operation);
                    if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                        resultSummary=result.getSummary();
                    }
                }
            }
            else{
            accountList= (ArrayList)PersonAccountsMap.get(personDN);
            result = performAccountsOperation(accountList,single_operation,multi_operation);
            }

            // Compares with ==, so this relies on the summary strings being the same instances as
            // the literals. A later "SW" can replace an earlier "SF", so the final summary
            // reflects the last failing or warning owner group.
            if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                resultSummary=result.getSummary();
            }
        }
        // The combined result always has status 1 whatever happened per owner.
        result = new ProcessResult(1,resultSummary);
        return result;
    }

    /**
     * Suspend Accounts on the requested Services, grouped by owner.
     * @param accounts The Accounts, or their distinguished names, to be suspended
     * @return the combined result of the operations
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult suspendAccounts(List accounts) throws RetryException {
        String resultSummary = "SS";
        String single_operation = "suspend";
        String multi_operation = "orderedsuspend";

        List accountObjList=convertDistinguishedNamesToAccounts(accounts);
        HashMap PersonAccountsMap=sortByOwner(accountObjList);

        Iterator personIter=PersonAccountsMap.keySet().iterator();
        ProcessResult result = null;

        while(personIter.hasNext()){
            DistinguishedName personDN= (DistinguishedName)personIter.next();
            ArrayList accountList;
            if(personDN==null){
                accountList=(ArrayList)PersonAccountsMap.get(null);
                for(int i=0; i<accountList.size();i++){
                    Collection orphanCol=new Vector();
                    orphanCol.add(accountList.get(i));
                    result = performAccountsOperation(orphanCol,single_operation,multi_operation);
                    if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                        resultSummary=result.getSummary();
                    }
                }
            }
            else{
            accountList= (ArrayList)PersonAccountsMap.get(personDN);
            result = performAccountsOperation(accountList,single_operation,multi_operation);
            }

            if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                resultSummary=result.getSummary();
            }
        }
        result = new ProcessResult(1,resultSummary);
        return result;
    }


    /**
     * Restore Accounts on the requested Services, grouped by owner.
     * @param accounts The Accounts, or their distinguished names, to be restored
     * @return the combined result of the operations
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    public ProcessResult restoreAccounts(List accounts) throws RetryException {
        String resultSummary = "SS";
        String single_operation = "restore";
        String multi_operation = "orderedrestore";
        
        List accountObjList=convertDistinguishedNamesToAccounts(accounts);
        HashMap PersonAccountsMap=sortByOwner(accountObjList);

        Iterator personIter=PersonAccountsMap.keySet().iterator();
        ProcessResult result = null;

        while(personIter.hasNext()){
            DistinguishedName personDN= (DistinguishedName)personIter.next();
            ArrayList accountList;
            if(personDN==null){
                accountList=(ArrayList)PersonAccountsMap.get(null);
                for(int i=0; i<accountList.size();i++){
                    Collection orphanCol=new Vector();
                    orphanCol.add(accountList.get(i));
                    result = performAccountsOperation(orphanCol,single_operation,multi_operation);
                    if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                        resultSummary=result.getSummary();
                    }
                }
            }
            else{
            accountList= (ArrayList)PersonAccountsMap.get(personDN);
            result = performAccountsOperation(accountList,single_operation,multi_operation);
            }

            if(result.getSummary()=="SF"||result.getSummary()=="SW"){
                resultSummary=result.getSummary();
            }
        }
        result = new ProcessResult(1,resultSummary);
        return result;
    }

    public ProcessResult suspendAccountCheckPreReq(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service)serviceEntity.getDirectoryObject();
            PersonEntity personEntity = accountEntity.getOwner();
            Person person = personEntity == null ? null : (Person)personEntity.getDirectoryObject();
            
            if (personEntity == null && traceLogger.isLoggable(Level.DEBUG_MAX)) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("Skipping service pre-requisite check as owner of ");
                strBuffer.append(account);
                strBuffer.append(" is deleted!");
                traceLogger.text(Level.DEBUG_MAX, this, "suspendAccountCheckPreReq", strBuffer.toString());
            }
            
            if (personEntity != null) {
                ProfilingEvent p = new ProfilingEvent(this, "suspendAccountServicePreCheck()->prerequisites");
                p.start();
                SearchResults dependentServCol = null;
                try {
                    AccountSearch acctSearch = new AccountSearch();
                    Collection acctCol = acctSearch.searchByOwner(person.getDistinguishedName());
                    ServiceSearch serviceSearch = new ServiceSearch();
                    dependentServCol = serviceSearch.getDependantServices(service.getDistinguishedName());

                    SearchResultsIterator it = dependentServCol.iterator();
                    while (it.hasNext())
                    {
                        Iterator itDependent=acctCol.iterator();
                        ServiceEntity chkService = (ServiceEntity) it.next();
                        while(itDependent.hasNext())
                        {
                           AccountEntity guardAcct = (AccountEntity) itDependent.next();
                           if (chkService.equals(guardAcct.getService()))
                           {
                               // Fail if the account on the dependent service is still active
                               Account acct = (Account) guardAcct.getDirectoryObject();
                               int status = acct.getStatus();
                               // Status 0 is treated as an active account here, and such an
                               // account on a dependent service blocks suspension; suspended
                               // dependents do not block.
                               if (status == 0 )
                               {
                                   String[] failParams = { chkService.getDirectoryObject().getName() };
                                   return new ProcessResult("SF",
                                           XMLExceptionUtil.toXML(PREREQ_ACCOUNT_SUSPEND, failParams), null);
                               }
                           }

                        }

                    }
                }
                finally {
                    if (dependentServCol != null)
                        dependentServCol.close();
                    p.end();
                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        profilingTraceLogger.text(Level.DEBUG_MAX, this, "suspendAccountCheckPreReq", p.toString());
                }
            }
            
            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            ProcessResult result = adapter.suspendAccount(person, service, account);

            // This is debug info

            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("<SUSPEND_ACCOUNT resultCode= ");
                strBuffer.append(" resultDescription=").append(result.getSummary());
                strBuffer.append(" owner=").append((person == null ? "none" : person.getName()));
                strBuffer.append(" service=").append(service.getName());
                strBuffer.append(" account=").append(account.getName()).append(" />");
                traceLogger.text(Level.DEBUG_MAX, this, "restoreAccountCheckPreReq", strBuffer.toString());
            }
            mResult=result;
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    public ProcessResult restoreAccountCheckPreReq(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service)serviceEntity.getDirectoryObject();
            PersonEntity personEntity = accountEntity.getOwner();
            Person person = personEntity == null ? null : (Person)personEntity.getDirectoryObject();

            if (personEntity == null && traceLogger.isLoggable(Level.DEBUG_MAX)) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("Skipping service pre-requisite check as owner of ");
                strBuffer.append(account);
                strBuffer.append(" is deleted!");
                traceLogger.text(Level.DEBUG_MAX, this, "restoreAccountCheckPreReq", strBuffer.toString());
            }

            if (personEntity != null) {
                ProfilingEvent p = new ProfilingEvent(this, "restoreAccountServicePreCheck()->prerequisites");
                p.start();
                try {
                    AccountSearch acctSearch = new AccountSearch();
                    Collection acctCol = acctSearch.searchByOwner(person.getDistinguishedName());
                    // Cast to Vector: the prerequisites collection must be a Vector or this throws
                    // ClassCastException.
                    Vector prerequisites = (Vector) serviceEntity.getPrerequisites();
                    Iterator it1 = prerequisites.iterator(); // Prerequisites
                    while (it1.hasNext())
                    {
                        Iterator itDependent = acctCol.iterator(); // account
                        ServiceEntity chkService = (ServiceEntity) it1.next();
                        while (itDependent.hasNext())
                        {
                           AccountEntity guardAcct = (AccountEntity) itDependent.next();
                           if (chkService.equals(guardAcct.getService()))
                           {
                               // Fail if the account on the prerequisite service is suspended
                               Account acct = (Account) guardAcct.getDirectoryObject();
                               int status = acct.getStatus();
                               // Status 1 is treated as suspended here: a suspended account on a
                               // prerequisite service blocks the restore. Having no account there
                               // at all does not block it.
                               if (status == 1)
                               {   String[] failParams = { chkService.getDirectoryObject().getName() };
                                   return new ProcessResult("SF",
                                           XMLExceptionUtil.toXML(MISSING_PREREQ_RESTORE, failParams), null);
                               }
                           }
                        }
                    }
                }
                finally {
                    p.end();
                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        profilingTraceLogger.text(Level.DEBUG_MAX, this, "restoreAccountCheckPreReq", p.toString());
                }
            }

            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            ProcessResult result = adapter.restoreAccount(person, service, account);

            // This is debug info
            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("<RESTORE_ACCOUNT resultCode= ");
                strBuffer.append(" resultDescription=").append(result.getSummary());
                strBuffer.append(" owner=").append((person == null ? "none" : person.getName()));
                strBuffer.append(" service=").append(service.getName());
                strBuffer.append(" account=").append(account.getName()).append(" />");
                traceLogger.text(Level.DEBUG_MAX, this, "restoreAccountCheckPreReq", strBuffer.toString());
            }

            mResult=result;
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    /**
     * Perform Accounts Operation on the requested Accounts, ordered by their service dependencies.
     * @param accounts The Accounts data to be applied operations
     * @param single_operation the operation to be applied if it is a single account 
     * @param multi_operation the operation to be applied if multiple accounts
     * @return ProcessResult operation
     * @throws RetryException Thrown when the operation fails but should be retried later.
     */
    private ProcessResult performAccountsOperation(Collection accounts, String single_operation, String multi_operation) throws RetryException {
    	// Status starts at 2 and becomes 1 once any orchestrator call is started; the summary
    	// turns to "SF" on any failure and stays so, with each failure description appended.
    	int resultStatus = 2;
    	String resultSummary = "SS";
        String resultDesc = "";
        
        OrchestrationContext orchCtx=getOrchestrationContext();
        // A single account is run with the single operation directly, without dependency ordering.
        if (accounts.size() == 1){
    		Object[] accountList = accounts.toArray();
        	AccountEntity accountEntity=new AccountEntity((Account) accountList[0]);
    		try {
    			new Orchestrator(accountEntity).executeOperation(
    					single_operation, null, orchCtx);
    			resultStatus = 1;
    		} catch (ITIMException e) {
    			ProcessResult caught = ExceptionUtil.constructResult(e);
    			resultSummary = "SF";
    			resultDesc=resultDesc + caught.getDescription();
    		}
    		return new ProcessResult(resultStatus, resultSummary,
    				resultDesc, null);
    	}
    	else
    	{
            ManualAccountActionAnalysis utility = new ManualAccountActionAnalysis();
            try {
            	// Delete and suspend share the disallowed-action ordering; restore uses the
            	// restore ordering. Any other operation leaves both ordered and unordered sets to
            	// whatever the utility returns uncomputed.
            	if(single_operation.equals("delete")||single_operation.equals("suspend")){ 
            		utility.calculateOrderedDisallowedActions(accounts);
            	}
            	else if(single_operation.equals("restore")){
            		utility.calculateOrderedRestoreActions(accounts);
            	}
    		} catch (ITIMException e) {
    			ProcessResult caught = ExceptionUtil.constructResult(e);
    			resultSummary = "SF";
    			resultDesc=resultDesc + caught.getDescription();
    		}
    		// Called even after an ordering failure, so the utility must still return non-null
    		// collections then.
    		Object[] orderedAccounts = utility.getOrderedAccounts().toArray();
    		Collection unorderedAccounts = utility.getUnorderedAccounts();
    		
    		// Accounts that could not be ordered are handled one by one with the single operation
    		// before the ordered groups.
    		if(unorderedAccounts.size()>0)
    		{
    			Iterator unorderedAccounts_iterator=unorderedAccounts.iterator();
    			while(unorderedAccounts_iterator.hasNext()){
    					Account account=(Account) unorderedAccounts_iterator.next();
    					AccountEntity accountEntity=new AccountEntity(account);
    		    	try {
    		    		new Orchestrator(accountEntity).executeOperation(
    		        			single_operation, null, orchCtx);
    		        		resultStatus = 1;
    					} catch (ITIMException e) {
    				ProcessResult caught = ExceptionUtil.constructResult(e);
    	    	    	resultSummary = "SF";
    	    			resultDesc=resultDesc + caught.getDescription();
    				}	
    			}     		        		
    		}

    		if ( orderedAccounts != null)
    		{
    	    	// Each ordered group is passed whole as the one parameter of the multi operation
    	    	// on the tenant's "Global" category, taking the tenant from the first account of
    	    	// the group. Empty groups are skipped.
    	    	for (int count = 0; count < orderedAccounts.length; count++) {
    	    			// Groups are run in array order, so the order computed by the utility
    	    			// decides which dependent accounts are handled first.
    	    			if(((Collection)orderedAccounts[count]).size() > 0){
    	    				Iterator it = ((Collection)orderedAccounts[count]).iterator(); 
    	    				Account forTenantDN=(Account)it.next();
    	        			DistinguishedName tenantdn = forTenantDN.getTenantDN();
    		    			try {
    		    				Object[] params=new Object[1];
    		    				params[0]=orderedAccounts[count];
    		    				ObjectProfileCategory profile = CategoryTable.getInstance(tenantdn).getCategory("Global");
    		    				new Orchestrator(profile).executeOperation(
    		    						multi_operation, params, orchCtx);
    		    				resultStatus = 1;
    		    			} catch (ITIMException e) {
    		    				ProcessResult caught = ExceptionUtil.constructResult(e);
    		    		    	resultSummary = "SF";
    		    				resultDesc=resultDesc + caught.getDescription();
    		    			}        	    	    	
    	    				}
    	    		}
    		}
    		utility = null;
    		return new ProcessResult(resultStatus, resultSummary,
    				resultDesc, null);
    	}
    }

    /**
     * A Notification Application has reported that a new Account has been created for an Owner on a Service.
     * Looks up the distinguished name of the new account and passes the notification on.
     *
     * @param owner The Person who is associated with the pickup of a newly created Account on a Service
     * @param service The Service on which the new Account was created
     * @param account The new Account that was created and assigned to the Person
     * @return the result of the notification
     * @throws RetryException When the notification failed but should be retried
     */
    public ProcessResult notifyNewAccount(Person owner, Service service, Account account) throws RetryException {

        try {
            DITLayout layout = DITLayoutManager.getInstance().getLayout();

            DistinguishedName tenantDN = layout.getNamingAuthority().getTenantDN(owner.getDistinguishedName());
            DistinguishedName orgDN = layout.getNamingAuthority().getOrganizationDN(owner.getDistinguishedName());
            DistinguishedName accountDN = null;

            CompoundDN searchCtx = new CompoundDN();
            searchCtx.append(tenantDN);
            searchCtx.append(orgDN);
            searchCtx.append(service.getDistinguishedName());

            SearchParameters param = new SearchParameters();
            param.setScope(SearchParameters.SUBTREE_SCOPE);

            String uid = account.getUserId();

            Collection searchResult = new AccountSearch().searchByUserID(searchCtx, uid, param, false);

            // Only the first account matching the user id under the owner's tenant, organization
            // and service is used; with no match the DN passed on is null.
            if (searchResult != null && !searchResult.isEmpty()) {
                Iterator it = searchResult.iterator();
                if (it.hasNext()) {
                    AccountEntity accountEntity = (AccountEntity) it.next();
                    accountDN = ((Account) accountEntity.getDirectoryObject()).getDistinguishedName();
                }
            }

            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            return adapter.notifyNewAccount(owner, service, account, accountDN);

        }
        catch (ITIMException e) {
            return ExceptionUtil.constructResult(e);
        }

    }

    public ProcessResult enforcedDeprovision(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service)serviceEntity.getDirectoryObject();
            OrchestrationContext orchCtx = getOrchestrationContext();

            // 0 marks the account, 1 marks and suspends, 2 deletes; any other value throws
            // IllegalArgumentException, which the ITIMException handler does not catch.
            int action = service.getNonComplianceAction();
            switch (action)
            {
                // mark the account only
                case 0:
                    // Compliance 2 is written before the suspend is requested, so the mark
                    // persists even if the orchestrator call fails.
                    account.setCompliance(2);
                    accountEntity.update();
                    mResult = new ProcessResult("SS", null, null);
                    break;

                    // mark and suspend the account
                case 1:
                    account.setCompliance(2);
                    accountEntity.update();

                    new Orchestrator(accountEntity).executeOperation(
                            "suspend", null, orchCtx);
                    // Suspend and delete are started asynchronously, so the result is pending
                    // ("PE") rather than success.
                    mResult = new ProcessResult(1, "PE");

                    break;

                    // delete the account
                case 2:
                    new Orchestrator(accountEntity).executeOperation(
                            "delete", null, orchCtx);
                    mResult = new ProcessResult(1, "PE");

                    break;

                default:
                    throw new IllegalArgumentException();
            }

        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    public ProcessResult reinstate(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);

            // Sets compliance to 1 and reports success; no service operation is sent.
            account.setCompliance(1);
            accountEntity.update();

            mResult = new ProcessResult("SS", null, null);
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    /**
     * This extension uses the configured Remote Services to pass the password to the account to the
     * concrete service for synchronization.
     *
     * @param account Account
     * @return the result of the operation
     */
    public ProcessResult changePassword(Account account) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service)serviceEntity.getDirectoryObject();
            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            mResult = adapter.changePassword(service, account);
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    /**
     * This extension uses the configured Remote Services to pass the password to the account to the
     * concrete service for synchronization.
     *
     * @param account Account
     * @param notifyFlag passed on to the Remote Services
     * @return the result of the operation
     */
    public ProcessResult changePassword(Account account, String notifyFlag) throws RetryException {
        ProcessResult mResult = null;
        try {
            AccountEntity accountEntity = new AccountEntity(account);
            ServiceEntity serviceEntity = accountEntity.getService();
            Service service = (Service)serviceEntity.getDirectoryObject();
            RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
            mResult = adapter.changePassword(service, account, notifyFlag);
        }
        catch (ITIMException e) {
            mResult = ExceptionUtil.constructResult(e);
        }
        return mResult;
    }

    public ProcessResult notifyPassword(Account account) {
        RemoteServicesAdapter adapter = new RemoteServicesAdapter(ctx);
        // No ITIMException handling here, unlike the other extensions; the adapter's result is
        // returned as is.
        return adapter.notifyPassword(account.getDistinguishedName(), account.getPassword());
    }

    /* This method resolves the service enforcement level, taking the process
     * that started the workflow into account when the "when and service"
     * setting is selected.
     */
    private int resolveServiceEnforcement(Service service) throws WorkflowExtensionException {
        int level = -1;
        try {
            int enforcementlevel = ComplianceAlertOption.getComplianceAlertSetting(service, -1);
            // Level 3 is the only setting that depends on the root process type; any other level
            // is returned exactly as configured.
            if (enforcementlevel == 3)
            {
                String rootProcessType = getRootProcessType();
                int alertOption = -1;
                if (isMemberOfProcessType(rootProcessType, ProcessType.POLICY_CHANGE_PROCESS_TYPES))
                {
                    alertOption = 1;
                }
                else if (isMemberOfProcessType(rootProcessType, ProcessType.RECON_PROCESS_TYPES))
                {
                    alertOption = 0;
                }
                else if (isMemberOfProcessType(rootProcessType, ProcessType.IDENTITY_CHANGE_PROCESS_TYPES))
                {
                    alertOption = 2;
                }
                else if (isMemberOfProcessType(rootProcessType, ProcessType.ACCT_CHANGE_PROCESS_TYPES) || rootProcessType.equals("LC")
                    || rootProcessType.equals("EN"))
                {
                    alertOption = 3;
                }
                else
                {
                    alertOption = -1;
                }
                // Use the service's level only when the alert option is enabled for this kind of process
                boolean checkComplianceAlertOption = ComplianceAlertOption.checkComplianceAlertOption(service, alertOption);
                if (checkComplianceAlertOption)
                {
                    level = enforcementlevel;
                }
                else
                {
                    // When the alert option is not enabled for this kind of root process, level 2
                    // is used instead of the configured level 3.
                    level = 2;
                }
            }
            else
                level = enforcementlevel;
        }

        catch (PolicyAnalysisException e) {

            // An analysis failure yields -1, which callers treat as "no enforcement level
            // resolved".
            level = -1;
        }
        return level;
    }


    private boolean isMemberOfProcessType(String process, String[] processType) {
        boolean memberOf = false;

        if (process != null && processType != null) {
            for (int i = 0; i < processType.length; i++) {
                if (process.equals(processType[i])) {
                    memberOf = true;
                    break;
                }
            }
        }
        return memberOf;
    }

    private String getRootProcessType() {
        ProcessInfo rootProcessInfo;
        ExecutionContext parentCtx = ctx;
        rootProcessInfo = parentCtx.getProcessInfo();
        // Walks up the parent chain until a process with parent id 0 is reached, building a fresh
        // ExecutionContext for each level; ctx must be set, since a null ctx fails on the first
        // call.
        while (!(rootProcessInfo.getParentProcessId() == 0)) {

            parentCtx = new ExecutionContext(rootProcessInfo.getParentProcessId());
            rootProcessInfo = parentCtx.getProcessInfo();

        }
        return rootProcessInfo.getProcessType();
    }

    /**
     * Return the accounts in ITIM that correspond to the particular Service and User ID.
     * @param service - Service that account exists on
     * @param uid - User ID that account should be mapped to
     * @return <code>SearchResults</code> - the matching accounts
     * @throws RetryException if the Service cannot be found or the directory cannot be reached
     */
    private SearchResults getNewlyCreatedAccount(Service service, String uid) throws RetryException {
        // Returned open; the caller must close the results.
        SearchResults accounts = null;
        try {
            ServiceSearch svcSearch = new ServiceSearch();
            ServiceEntity svcEntity = svcSearch.lookup(service.getDistinguishedName());
            AccountTable accountTable = new AccountTable(svcEntity);
            accounts = accountTable.getByUserID(uid);
        }
        catch (ObjectNotFoundException onfe) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getNewlyCreatedAccount", onfe);
            // Missing service or directory failure is turned into a retry, so the workflow
            // attempts the step again later.
            throw new RetryException(onfe);
        }
        catch (ModelCommunicationException mce) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getNewlyCreatedAccount", mce);
            throw new RetryException(mce);
        }
        return accounts;
    }
   

    /**
     * Groups accounts by owner DN, with ownerless accounts under the null key. An account whose
     * owner entry is gone goes under the null key too; a directory that cannot be reached makes
     * the whole operation retry.
     */
    private HashMap sortByOwner (Collection accounts) throws RetryException {
        PersonEntity personEntity_new = null;
        Iterator it = accounts.iterator();
        DistinguishedName personDN_new = null;
        HashMap person_accounts = new HashMap();
        ArrayList tmp = new ArrayList();

        while(it.hasNext()){
            Account account = (Account)it.next();
            AccountEntity accountEntity = new AccountEntity(account);
            try{
                personEntity_new = accountEntity.getOwner();
                if (personEntity_new!=null){
                    personDN_new= personEntity_new.getDistinguishedName();
                    if (person_accounts.containsKey(personDN_new)) {
                        tmp = (ArrayList) person_accounts.get(personDN_new);
                        tmp.add(account);
                        person_accounts.put(personDN_new, tmp);
                    }
                    else {
                        tmp = new ArrayList();
                        tmp.add(account);
                        person_accounts.put(personDN_new, tmp);
                    }
                }
                else{
                    tmp = (ArrayList) person_accounts.get(null);
                    if(tmp==null){
                        tmp = new ArrayList();
                    }
                    tmp.add(account);
                    person_accounts.put(null, tmp);
                }
            }
            catch(ModelIntegrityException eie) {
                tmp = (ArrayList) person_accounts.get(null);
                if(tmp==null){
                    tmp = new ArrayList();
                }
                tmp.add(account);
                person_accounts.put(null, tmp);
            }
            catch(ModelCommunicationException eie) {
                throw new RetryException(eie);
            }   
        }
        return person_accounts;
    }



    private List convertDistinguishedNamesToAccounts(List accountDns) throws RetryException {
        List accounts = null;
        // Only the first element is checked: if it is a DistinguishedName, every element is looked
        // up as one; otherwise the list is taken to hold Account objects. DNs that cannot be found
        // are traced and dropped; a directory that cannot be reached makes the operation retry.
        if ((accountDns != null) && (accountDns.size() > 0) && (accountDns.get(0) != null)
            && (accountDns.get(0) instanceof DistinguishedName)) {
            AccountSearch search = new AccountSearch();
            accounts = new ArrayList();
            Iterator it = accountDns.iterator();
            while (it.hasNext()) {
                DistinguishedName accountDn = (DistinguishedName) it.next();

                try {
                    accounts.add((search.lookup(accountDn)).getDirectoryObject());
                }
                catch (ObjectNotFoundException onfe) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "convertDistinguishedNamesToAccounts", onfe);

                }
                catch (ModelCommunicationException mce) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "convertDistinguishedNamesToAccounts", mce);
                    throw new RetryException(mce);
                }

            }

        }
        else {
            // assume we were called with just a list of accounts
            accounts = accountDns;
        }

        return accounts;
    }
}
