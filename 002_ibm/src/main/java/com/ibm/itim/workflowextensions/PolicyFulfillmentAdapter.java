/*
 * Carries out the policy-compliance enforcement that policy analysis decided for one account.
 * fulfillComplianceEnforcement reads the action type and picks a branch. A branch sets a
 * compliance value, can turn the incoming account's attributes into add, set and remove calls on
 * the stored copy, modifies the account through RemoteServicesAdapter, and can then run a
 * "ComplianceAlert" or "suspend" orchestration. enforceAccountCompliance passes the action to
 * FulfillAccountActionsHandler instead. The only instance state is the execution context given at
 * construction; it is passed to RemoteServicesAdapter and decides between workflow and user
 * orchestration contexts. Results come back as ProcessResult objects, and later steps test their
 * summary codes ("SS", "SW", "SF", "PE") to decide whether to go on.
 */
package com.ibm.itim.workflowextensions;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AccountDescription;
import com.ibm.itim.policy.dynanalysis.AccountEnforcement;
import com.ibm.itim.policy.dynanalysis.FlagAccount;
import com.ibm.itim.policy.dynanalysis.GenerateComplianceAlertAction;
import com.ibm.itim.policy.dynanalysis.IAccountAction;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.SuspendAccount;
import com.ibm.itim.policy.dynanalysis.UnflagAccount;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.RetryException;
import com.ibm.itim.workflow.engine.WorkItemManager;
import com.ibm.itim.workflow.engine.WorkItemManagerException;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class contains the implementation of the operations to fulfill policy compliance enforcement
 * 
 */
class PolicyFulfillmentAdapter {

    /**
     * Workflow execution context. It may be null, and then getOrchestrationContext builds a user
     * context instead of a workflow one. It is also handed to RemoteServicesAdapter, and
     * enforceAccountCompliance reads its process and activity ids.
     */
    private ExecutionContext context = null;

    private static final String CLASS_NAME = PolicyFulfillmentAdapter.class.getName();

    /**
     * Trace logger whose category is "profiling." followed by the fully qualified class name, kept
     * apart from the ordinary trace logger below.
     */
    private static final PDLogger profilingTraceLogger =
            JLogUtil.getTraceLoggerByCategory("profiling." + CLASS_NAME);

    /**
     * Used for DEBUG_MAX detail traces, each guarded by isLoggable, and for DEBUG_MIN exception
     * traces in the catch blocks.
     */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    private static final String systemUser = "systemUser";

    /**
     * Constructor for PolicyFulfillmentAdapter.
     *
     * @param context the workflow execution context, may be null
     */
    PolicyFulfillmentAdapter(final ExecutionContext context) {
        this.context = context;

    }

    /**
     * @param domainAcctEnforcement
     * @param owner
     * @param service
     * @param account
     * @param acctCompliance
     * @param CAAction
     * @return
     * @throws RetryException
     */
    public ProcessResult fulfillComplianceEnforcement(
            AccountEnforcement domainAcctEnforcement, Person owner, Service service,
            Account account, AccountCompliance acctCompliance, int CAAction)
            throws RetryException {

        // Every path below replaces this value: a branch assigns a result, a failed lookup returns
        // early, or an unknown type throws. So this is only a starting value.
        ProcessResult result = new ProcessResult(2, "SS");
        String errorMsg = "";
        String guid;

        // Three outcomes of policy analysis are handled here. An action is carried out, an error
        // message is reported as "SW", and a result with neither gives "SF".
        if (domainAcctEnforcement.getAction() != null) {

            Account localAccount = null;
            AccountEntity accountEntity = null;

            // The stored account is read fresh by DN. Types 3, 4 and 6 compare the incoming
            // account against this copy and then modify the stored copy. The other types modify
            // the passed-in account directly. A failed lookup returns at once with a result from
            // ExceptionUtil, before anything is changed.
            try {
                AccountSearch search = new AccountSearch();
                accountEntity = search.lookup(account.getDistinguishedName());
                localAccount = (Account) accountEntity.getDirectoryObject();

            }

            catch (ModelCommunicationException e) {
                result = ExceptionUtil.constructResult(e);
                return result;
            }

            catch (ObjectNotFoundException e) {
                result = ExceptionUtil.constructResult(e);
                return result;
            }

            // The numeric action type selects the branch. Types 0 and 1 share one path, 0 through
            // 7 each have a case, and any other value throws IllegalArgumentException.
            int typeOfAction = domainAcctEnforcement.getAction()
                    .getActionType();

            OrchestrationContext oc;

            switch (typeOfAction) {
                case 0:
                case 1: {
                    // Types 0 and 1 only modify the account as it is given. No compliance value is
                    // set and no alert is raised in this branch.
                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        traceLogger.text(Level.DEBUG_MAX, this, "fulfillComplianceEnforcement",
                                "AccountAction is DEPROVISION");

                    result =
                            modifyAccount(owner, service, account, acctCompliance, CAAction);
                }
                    break;

                case 2: {
                    // For type 2, a NON_COMPLIANT state sets compliance value 3 before the modify.
                    // In any other state the account's compliance value is left as it arrives.
                    if (acctCompliance.getComplianceState() == AccountCompliance.NON_COMPLIANT) {
                        account.setCompliance(3);
                    }

                    result = modifyAccount(owner, service, account, acctCompliance,
                            CAAction);

                    // Raise a compliance alert for the required changes if the modify went through
                    if (!result.getSummary()
                            .equals("PE")
                            && !result.getSummary()
                                    .equals("SF")
                            && CAAction == 3
                            && acctCompliance.getRequiredChanges()
                                    .size() != 0) {
                        // The alert path needs all of these: a summary other than "PE" and "SF",
                        // CAAction equal to 3, and a non-empty getRequiredChanges. The issues are
                        // then built from getRequiredAlertedChanges, which is a different call
                        // from the one checked.
                        try {
                            // First we generate a unique id for correlation.
                            guid = GUIDGenerator.gInstance()
                                    .guidString();

                            oc = getOrchestrationContext();

                            // Long.parseLong needs the GUID string to be a decimal number. The
                            // same string is passed as the last orchestration parameter, so the
                            // created issues and the alert share one correlation id.
                            Collection compIssues =
                                    ComplianceIssueManager.getInstance()
                                            .createComplianceIssues(account,
                                                    acctCompliance.getRequiredAlertedChanges(),
                                                    Long.parseLong(guid));

                            // Do orchestration only if issues were created
                            if (compIssues.size() != 0) {
                                // The service is looked up again by DN because Orchestrator is
                                // constructed from a ServiceEntity, not from the Service domain
                                // object.
                                ServiceSearch searchObject = new ServiceSearch();
                                ServiceEntity serviceEntity =
                                        searchObject.lookup(service.getDistinguishedName());

                                // The ComplianceAlert operation receives these positionally:
                                // account, issues, service, owner, correlation id. Type 6 builds
                                // the same array in the same order.
                                Object[] params =
                                        new Object[] { account, compIssues, service, owner,
                                                guid };
                                Orchestrator orch = new Orchestrator(serviceEntity);
                                orch.executeOperation("ComplianceAlert", params, oc);

                                // Once the alert is dispatched, "PE" with code 1 replaces the
                                // modify result. If no issues were created, the result becomes
                                // "SS" with code 2.
                                result = new ProcessResult(1, "PE");
                            } else
                                result = new ProcessResult(2, "SS");
                        }

                        catch (ITIMException e) {
                            // An ITIMException from issue creation, the service lookup or the
                            // orchestration becomes "SW" carrying the localized message. The
                            // account modify that already ran is not reverted.
                            result = new ProcessResult(2, "SW");
                            result.setDescription(e.getLocalizedMessage());
                        }
                    } else if (result.getSummary()
                            .equals("SS")) {
                        // When no alert is raised but the modify returned "SS", issues are
                        // reconciled against the account's recorded changes. Any other summary,
                        // such as "SW", is returned unchanged.
                        result = reconcileComplianceIssues(account, account.getChanges(),
                                CAAction);
                    }
                }
                    break;

                case 3: {
                    // The cast ties type 3 to FlagAccount; an action object of another class
                    // throws ClassCastException here.
                    FlagAccount flagAction =
                            (FlagAccount) domainAcctEnforcement.getAction();

                    // Flag reason 0 gives compliance value 2 and any other reason gives 3. Types 5
                    // and 6 use the same mapping with their own reason fields.
                    if (flagAction.getReasonForFlag() == 0) {
                        account.setCompliance(2);
                    } else {
                        account.setCompliance(3);
                    }
                    // The incoming attributes are applied as changes to the stored account, and
                    // the stored account is what gets modified. The stored copy therefore carries
                    // change operations rather than a wholesale replacement.
                    AttributeValues attrs = account.getAttributes();
                    generateAccountChanges(localAccount, attrs);
                    result = modifyAccount(owner, service, localAccount, acctCompliance,
                            CAAction);
                }
                    break;

                case 6: {
                    // Type 6 needs a GenerateComplianceAlertAction. The orchestration context is
                    // built before the modify, so it matches this adapter's workflow or user mode.
                    GenerateComplianceAlertAction alertAction =
                            (GenerateComplianceAlertAction) domainAcctEnforcement.getAction();

                    oc = getOrchestrationContext();
                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        traceLogger.text(Level.DEBUG_MAX, this, "fulfillComplianceEnforcement",
                                alertAction.toString());

                    if (alertAction.getReason() == 0) {
                        account.setCompliance(2);
                    } else {
                        account.setCompliance(3);
                    }

                    AttributeValues attrs = account.getAttributes();
                    generateAccountChanges(localAccount, attrs);

                    if (traceLogger.isLoggable(Level.DEBUG_MAX))
                        traceLogger.text(Level.DEBUG_MAX, this, "fulfillComplianceEnforcement",
                                account.getChanges()
                                        .toString());

                    // Modify the account in ERServer and create compliance issue
                    // if needed.
                    result = modifyAccount(owner, service, localAccount, acctCompliance,
                            CAAction);

                    // We don't do anything beyond this if modify fails or is pending
                    if (!result.getSummary()
                            .equals("SF")
                            && !result.getSummary()
                                    .equals("PE")) {
                        // Unlike type 2, no CAAction check and no required-changes size check gate
                        // this alert. Only the modify summary decides, and the issue collection
                        // being empty or not decides the final result.
                        try {
                            // First we generate a unique id for correlation.
                            guid = GUIDGenerator.gInstance()
                                    .guidString();

                            // Issues here come from the required changes inside the alert action's
                            // own compliance object, not from the acctCompliance argument that
                            // went to modifyAccount.
                            AccountCompliance acCompliance =
                                    alertAction.getChanges()
                                            .getAccountCompliance();
                            AttributeChanges changes = acCompliance.getRequiredChanges();
                            Collection compIssues =
                                    ComplianceIssueManager.getInstance()
                                            .createComplianceIssues(account, changes,
                                                    Long.parseLong(guid));

                            // Do orchestration only if issues were created
                            if (!compIssues.isEmpty()) {
                                ServiceSearch searchObject = new ServiceSearch();
                                ServiceEntity serviceEntity =
                                        searchObject.lookup(service.getDistinguishedName());

                                // The parameters to the ComplianceAlert operation: account,
                                // compliance issues, service, owner and the correlation id.
                                Object[] params =
                                        new Object[] { account, compIssues, service, owner,
                                                guid };
                                // Do a "ComplianceAlert" orchestration on the service
                                Orchestrator orch = new Orchestrator(serviceEntity);
                                orch.executeOperation("ComplianceAlert", params, oc);

                                // After dispatch, "PE" replaces the modify result; an empty issue
                                // collection gives "SS" instead.
                                result = new ProcessResult(1, "PE");
                            } else
                                result = new ProcessResult(2, "SS");
                        }

                        catch (ITIMException e) {
                            // As in type 2, an ITIMException becomes "SW" with the exception's
                            // localized message, and the modify that already ran is kept.
                            result = new ProcessResult(2, "SW");
                            result.setDescription(e.getLocalizedMessage());
                        }
                    }

                }
                    break;

                case 4: {

                    UnflagAccount unflagAction =
                            (UnflagAccount) domainAcctEnforcement.getAction();

                    // Unflagging sets compliance value 1 on the incoming account before either
                    // path runs.
                    account.setCompliance(1);

                    // if reconcile attributes is selected
                    if (unflagAction.getChanges() != null) {
                        // When the action carries changes, the stored account is brought in line
                        // with the incoming attributes and modified through RemoteServicesAdapter.
                        // The compliance issues are then handled inside modifyAccount.
                        AttributeValues attrs = account.getAttributes();
                        generateAccountChanges(localAccount, attrs);

                        result =
                                modifyAccount(owner, service, localAccount, acctCompliance,
                                        CAAction);
                    }

                    // if reconcile attributes not selected
                    else {
                        // The result of the local update is kept, so a failed update is reported
                        // unless issue removal changes the result.
                        result = updateLocal(account);
                        // remove the compliance issues
                        if (unflagAction.getReasonForFlag() == 0) {

                            // Issue removal passes 0 as the reason to ComplianceIssueManager. With
                            // any other flag reason the issues stay, and only the local update
                            // result is returned.
                            result = removeComplianceIssues(account, 0);
                        }
                    }
                }
                    break;

                case 5: {
                    SuspendAccount suspendAction =
                            (SuspendAccount) domainAcctEnforcement.getAction();

                    // A new AccountEntity wraps the incoming account, so the suspend orchestration
                    // targets that object rather than the entity found by the lookup above.
                    accountEntity = new AccountEntity(account);
                    oc = getOrchestrationContext();

                    if (suspendAction.getReasonForFlag() == 0) {
                        account.setCompliance(2);
                    } else {
                        account.setCompliance(3);
                    }

                    // The modify runs first, and its result is then replaced. Whatever it returns,
                    // this branch ends with "PE" once the suspend operation has been started.
                    result = modifyAccount(owner, service, account, acctCompliance,
                            CAAction);

                    try {
                        Orchestrator orch = new Orchestrator(accountEntity);
                        // The suspend operation is given no parameters. An OrchestrationException
                        // leaves this method as an IllegalArgumentException with no message or
                        // cause, so no ProcessResult is returned for that case.
                        orch.executeOperation("suspend", null, oc);

                    }
                    catch (OrchestrationException oe) {
                        throw new IllegalArgumentException();
                    }

                    result = new ProcessResult(1, "PE");

                }
                    break;

                case 7: {
                    // Type 7 modifies the incoming account without setting a compliance value. Any
                    // issue handling is the part done inside modifyAccount.
                    result = modifyAccount(owner, service, account, acctCompliance,
                            CAAction);
                }
                    break;

                default: {
                    // An unknown type fails after the stored-account lookup succeeded but before
                    // any compliance value is written.
                    throw new IllegalArgumentException();
                }

            } // switch( action... )
        } else if (domainAcctEnforcement.getError() != null) {
            // The policy-analysis error message becomes the description of an "SW" result; no
            // account is read or changed on this path.
            errorMsg = domainAcctEnforcement.getError()
                    .getErrorMessage();
            result = new ProcessResult(2, "SW");
            result.setDescription(errorMsg);
        } else {
            // With neither an action nor an error, this method reports "SF", while
            // enforceAccountCompliance reports the same situation as "SW".
            result = new ProcessResult(2, "SF");
            result.setDescription("PolicyAnalysis returned null value, could not proceed with modify");

        }
        return result;
    }

    /**
     * @param domainAcctEnforcement
     * @param account
     * @param owner
     * @param service
     * @return
     * @throws RetryException
     * @throws PolicyAnalysisException
     */
    public ProcessResult enforceAccountCompliance(
            AccountEnforcement domainAcctEnforcement, Account account, Person owner,
            Service service) throws RetryException, PolicyAnalysisException {

        ProcessResult result = null;
        String errorMsg = "";
        // The handler works from this description instead of the domain objects: DNs and user id
        // come from the account, while owner and service contribute only their names.
        AccountDescription acctDescription = new AccountDescription();
        acctDescription.setAccountDN(account.getDistinguishedName());
        acctDescription.setOwnerDN(account.getOwnerDN());
        acctDescription.setOwnerName(owner.getName());
        acctDescription.setServiceDN(account.getServiceDN());
        acctDescription.setServiceName(service.getName());
        acctDescription.setUid(account.getUserId());

        if (domainAcctEnforcement.getAction() != null) {

            IAccountAction action = domainAcctEnforcement.getAction();
            // The handler is built from the execution context's process and activity ids, so this
            // method needs a non-null context even though the constructor accepts null.
            FulfillAccountActionsHandler handler =
                    new FulfillAccountActionsHandler(context.getProcessId(), context.getActivityId(),
                            1, false);
            result = handler.handleAccountAction(action, acctDescription);

        }

        else if (domainAcctEnforcement.getError() != null) {
            errorMsg = domainAcctEnforcement.getError()
                    .getErrorMessage();
            // The error-message mapping matches fulfillComplianceEnforcement, giving "SW" with the
            // analysis message as description.
            result = new ProcessResult(2, "SW");
            result.setDescription(errorMsg);
        } else {
            result = new ProcessResult(2, "SW");
            result.setDescription("PolicyAnalysis returned null value");
        }

        return result;
    }

    /**
     *
     * @param owner
     * @param service
     * @param account
     * @param accountCompliance
     * @param CAAction
     * @return
     */
    private ProcessResult modifyAccount(Person owner, Service service, Account account,
            AccountCompliance accountCompliance, int CAAction) {

        ProcessResult result = null;

        // The adapter shares this instance's execution context, so the remote modify runs in the
        // same workflow process and activity.
        RemoteServicesAdapter svcAdapter = new RemoteServicesAdapter(context);

        try {
            AccountSearch search = new AccountSearch();
            DistinguishedName oldDN = account.getDistinguishedName();
            // The stored entry is read before the remote modify so that its old user id and
            // profile category are still known if the modify renames the account.
            AccountEntity aEntity = search.lookup(oldDN);

            String oldUid = ((Account) aEntity.getDirectoryObject()).getName();

            // A RetryException thrown here is caught below and turned into "SF"; it is not
            // rethrown to the caller despite the caller's throws clause.
            result =
                    svcAdapter.modifyAccount(owner, service, account, accountCompliance,
                            CAAction);

            // The DEBUG_MAX trace records summary, description, owner, service and account name,
            // logged under the caller's method name.
            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                final StringBuffer sb = new StringBuffer();

                sb.append("<MOD_ACCOUNT");
                sb.append(" resultCode=");
                sb.append(result.getSummary());
                sb.append(" resultDescription=");
                sb.append(result.getDescription());
                sb.append(" owner=");
                sb.append(owner.getName());
                sb.append(" service=");
                sb.append(service.getName());
                sb.append(" account=");
                sb.append(account.getName());
                sb.append(" />");

                traceLogger.text(Level.DEBUG_MAX, this, "fulfillComplianceEnforcement",
                        sb.toString());
            }

            // Compliance issues and work item participants are only updated when the modify
            // summary is neither "SF" nor "PE".
            if (result.getSummary() != "SF"
                    && result.getSummary() != "PE") {
                try {
                    // The changes are captured before any swap of the account object below, so
                    // reconciliation uses the changes of the account that was actually modified,
                    // even if the account is later re-read under a new DN.
                    AttributeChanges changes = account.getChanges();
                    // A null operation means no change to "eruid" is recorded, and the rename
                    // handling below is skipped.
                    AttributeChangeOperation replaceOperation = account.getChanges()
                            .get("eruid");

                    // The category comes from the stored entity's profile. Only "SystemUser"
                    // accounts get the DN rename handling.
                    String category = aEntity.getProfile()
                            .getCategory();

                    // If the user id of a system user account changed, its DN changes too, so
                    // work item participants and compliance issues have to follow the new DN
                    if (category.equals("SystemUser")
                            && replaceOperation != null) {
                        // The first change value named "eruid" supplies the new user id. If none
                        // matches, the id stays empty and the first RDN value is replaced by an
                        // empty string.
                        String newAcctUid = "";
                        Collection<AttributeValue> newAttrVals = replaceOperation.getChangeData();
                        Iterator<AttributeValue> newValIter = newAttrVals.iterator();
                        while (newValIter.hasNext()) {
                            AttributeValue newUidAttrVal = newValIter.next();
                            if (newUidAttrVal.getName()
                                    .equals("eruid")) {
                                newAcctUid = newUidAttrVal.getString();
                                break;
                            }
                        }
                        /*
                         * Replace the value of the first RDN with the new user id
                         */
                        StringBuffer dn = new StringBuffer(oldDN.toString());
                        // Example: for "eruid=old,ou=accts" and new id "new", the text between the
                        // first "=" and the first "," is replaced, giving "eruid=new,ou=accts".
                        // The DN must have a comma after its first equals sign.
                        int replacefrom = dn.indexOf("=");
                        int replaceto = dn.indexOf(",");
                        dn.replace(replacefrom + 1, replaceto, newAcctUid);

                        DistinguishedName newDN = new DistinguishedName(dn.toString());

                        com.ibm.itim.workflow.engine.WorkItemManager wfMgr =
                                WorkItemManager.getInstance();
                        // Work item participants are switched from the old DN to the new DN before
                        // any compliance issue is moved.
                        wfMgr.changeParticipant(oldDN, newDN);

                        // If CAAction is reconcile.. we should move the compliance issues
                        if (CAAction == 3) {
                            ComplianceIssueManager cIssueMgr =
                                    ComplianceIssueManager.getInstance();
                            // Issues are moved using both DNs and both user ids; oldUid was read
                            // from the stored entry before the modify renamed it.
                            cIssueMgr.moveIssue(oldDN, newDN, oldUid, newAcctUid);

                            // We need to modify the "newDN" in "account". That is used below.
                            aEntity = search.lookup(newDN);
                            account = (Account) aEntity.getDirectoryObject();
                        }

                        ComplianceIssueManager cIssueMgr =
                                ComplianceIssueManager.getInstance();
                        // The changes captured before the rename are reconciled. Outside reconcile
                        // mode, account still holds its old DN here.
                        cIssueMgr.reconcileComplianceIssues(account, changes);

                    } else {
                        ComplianceIssueManager cIssueMgr =
                                ComplianceIssueManager.getInstance();
                        cIssueMgr.reconcileComplianceIssues(account, changes);
                    }
                }

                catch (WorkflowExtensionException e) {
                    // A failure in issue or work-item handling turns the result into "SW" without
                    // a description, even though the remote modify itself went through.
                    traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", e);
                    result = new ProcessResult(2, "SW");
                }
                catch (WorkItemManagerException e) {
                    traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", e);
                    result = new ProcessResult(2, "SW");
                }
            }
        }

        catch (RetryException re) {

            // A retry condition becomes "SF" carrying the retry's message. This trace is written
            // at DEBUG_MIN without an isLoggable check, unlike the DEBUG_MAX trace above.
            result = new ProcessResult(2, "SF");
            result.setDescription(re.getLocalizedMessage());

            final StringBuffer sb = new StringBuffer();

            sb.append("<MOD_ACCOUNT");
            sb.append(" resultCode=");
            sb.append(result.getSummary());
            sb.append(" resultDescription=");
            sb.append(result.getDescription());
            sb.append(" owner=");
            sb.append(owner.getName());
            sb.append(" service=");
            sb.append(service.getName());
            sb.append(" account=");
            sb.append(account.getName());
            sb.append(" />");

            traceLogger.text(Level.DEBUG_MIN, this, "fulfillComplianceEnforcement",
                    sb.toString());
        }

        catch (ModelCommunicationException mce) {

            // A failed lookup of the stored account gives "SF" with no description; the remote
            // modify is never attempted then.
            traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", mce);
            result = new ProcessResult(2, "SF");

        }

        catch (ObjectNotFoundException one) {
            traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", one);
            result = new ProcessResult(2, "SF");
        }

        return result;
    }

    /**
     * Updates account locally, without notifying UI or dual phase commit.
     *
     * @return ProcessResult object that indicates whether the operation succeeded
     */
    private ProcessResult updateLocal(Account account) {

        // The result starts as "SS", built with the three-argument constructor. Only an
        // ObjectNotFoundException or ModelCommunicationException from update() replaces it with
        // "SF" plus the exception's message.
        ProcessResult result =
                new ProcessResult("SS", (String) null, (String) null);
        try {
            // A new entity wraps the given account, and update() writes that object's current
            // state, so callers set compliance or attributes before calling.
            AccountEntity accountEntity = new AccountEntity(account);
            accountEntity.update();
        }

        catch (ObjectNotFoundException e) {
            result = new ProcessResult(2, "SF");
            result.setDescription(e.getLocalizedMessage());

        }

        catch (ModelCommunicationException mce) {
            result = new ProcessResult(2, "SF");
            result.setDescription(mce.getLocalizedMessage());

        }
        return result;
    }

    /**
     * ComplianceIssueManager is called to resolve the issues based on the modifyAccount changes
     */
    private ProcessResult reconcileComplianceIssues(Account oldAccount,
            AttributeChanges changes, int complianceAlertOption) {

        // Every path assigns a new result. Success gives "SS", and each caught failure gives "SW"
        // with an XML message.
        ProcessResult returnResult = new ProcessResult(2, "SS");

        try {
            AccountSearch accountSearchObj = new AccountSearch();
            AccountEntity localAccountEntity = null;
            // For an account where isEnroleAccount is true, the stored entry is found by tenant DN
            // and user id, and oldAccount is swapped for that stored copy. Other accounts are
            // looked up by DN, and the passed object is used as is.
            if (oldAccount.isEnroleAccount()) {
                DistinguishedName tenantDN = oldAccount.getTenantDN();
                SystemUserSearch searchObject = new SystemUserSearch();
                localAccountEntity =
                        searchObject.searchByUserID(tenantDN, oldAccount.getUserId());
                oldAccount = (Account) localAccountEntity.getDirectoryObject();
            } else {
                localAccountEntity =
                        accountSearchObj.lookup(oldAccount.getDistinguishedName());
            }

            ComplianceIssueManager cIssueMgr = ComplianceIssueManager.getInstance();
            // Issues are reconciled first, and only afterwards are the entity's remaining issues
            // read for the check below.
            cIssueMgr.reconcileComplianceIssues(oldAccount, changes);

            Collection complianceIssues = localAccountEntity.getComplianceIssues();
            // When no issues remain (null or empty) and the alert option is 3, the stored account
            // gets compliance value 1 and is updated locally. The method still returns "SS"
            // whatever that local update reports.
            if ((complianceIssues == null || complianceIssues.isEmpty())
                    && complianceAlertOption == 3) {
                Account returnedAccountJD = (Account) localAccountEntity.getDirectoryObject();
                returnedAccountJD.setCompliance(1);
                ProcessResult localUpdateResult = updateLocal(returnedAccountJD);
            }
            returnResult = new ProcessResult(2, "SS");
        }

        catch (WorkflowExtensionException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", e);

            String[] errorParms = new String[0];
            // Each failure returns "SW" whose message is an XML form of a message key with no
            // parameters; the third constructor argument is null.
            returnResult =
                    new ProcessResult("SW",
                            XMLExceptionUtil.toXML(
                                    "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL",
                                    errorParms), null);
        }
        catch (ObjectNotFoundException onfe) {
            String[] errorParms = new String[0];
            returnResult =
                    new ProcessResult("SW",
                            XMLExceptionUtil.toXML(
                                    "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL",
                                    errorParms), null);
        }
        catch (ModelCommunicationException mce) {
            String[] errorParms = new String[0];
            returnResult =
                    new ProcessResult("SW",
                            XMLExceptionUtil.toXML(
                                    "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL",
                                    errorParms), null);
        }

        return returnResult;
    }

    /**
     * ComplianceIssueManager is called to remove issues
     */
    private ProcessResult removeComplianceIssues(Account oldAccount, int whyRemove) {

        ProcessResult returnResult = null;

        try {

            // Success returns a fresh "SS". A WorkflowExtensionException gives "SW" with the same
            // XML message key that reconcileComplianceIssues uses, and other exceptions propagate
            // to the caller.
            ComplianceIssueManager
                    .getInstance()
                    .removeComplianceIssues(oldAccount, whyRemove);

            ProcessResult localUpdateResult;
            localUpdateResult = new ProcessResult(2, "SS");
            return localUpdateResult;

        }

        catch (WorkflowExtensionException wee) {
            String[] errorParms = new String[0];
            returnResult =
                    new ProcessResult("SW",
                            XMLExceptionUtil.toXML(
                                    "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL",
                                    errorParms), null);
        }

        return returnResult;
    }

    /**
     * A new context is built on every call. fulfillComplianceEnforcement requests one in types 2,
     * 5 and 6, just before orchestrating.
     */
    private OrchestrationContext getOrchestrationContext() {
        // Use a workflow context when running inside a workflow, otherwise a user context.
        OrchestrationContext oc = null;
        if (this.context == null)
            oc = new UserOrchestrationContext(null);
        else
            oc = new WorkflowOrchestrationContext(this.context.getProcessId(), this.context.getActivityId());

        return oc;
    }

    /**
     * This method generates the attribute changes to be applied to the account
     *
     * @param accountJD the JD account that will be changed
     * @param attrs the attributes from the account domain object
     */
    private void generateAccountChanges(final Account accountJD, final AttributeValues attrs) {
        // the attribute values of the existing account
        final AttributeValues existingAttrValues = accountJD.getAttributes();

        // iterate through the new attributes and apply them to the account
        final AttributeValueIterator iterator = attrs.iterator();

        // The tenant DN serves as the profile DN. Together with the profile name it selects the
        // schema whose multi-valued attributes are compared value by value.
        DistinguishedName profileDN = accountJD.getTenantDN();
        String profileName = accountJD.getProfileName();

        Collection multiValAttrCollection = getMultivalueAttributes(profileDN, profileName);

        while (iterator.hasNext()) {
            final AttributeValue attr = iterator.next();
            // Names are lower-cased so that they match the lower-cased set built by
            // getMultivalueAttributes.
            final String name = attr.getName()
                    .toLowerCase();
            AttributeValue existingAttr = existingAttrValues.get(name);
            // Removing each matched name leaves in existingAttrValues only the attributes that the
            // new set lacks; the final loop deletes those.
            existingAttrValues.remove(name);

            // An attribute the stored account lacks is added with all its values, whether it is
            // single-valued or multi-valued.
            if (existingAttr == null) {
                accountJD.addAttribute(attr);
            } else if (!existingAttr.equals(attr)) {
                // An attribute that is not in the multi-valued set is replaced whole with
                // setAttribute.
                if (!multiValAttrCollection.contains(name)) {
                    accountJD.setAttribute(attr);
                }
                /**
                 * The following code block deals with multi values attributes.
                 */
                else {
                    // The Vector is a copy, so removing matched values does not alter existingAttr
                    // itself. Example: for existing values a and b and new values b and c, b is
                    // dropped from the copy, c is added, and a is left in the copy and removed.
                    Collection origVals = new Vector(existingAttr.getValues());
                    Collection newVals = attr.getValues();

                    // With null or empty new values no value is matched, so every existing value
                    // stays in the copy and is removed below.
                    if (newVals != null && newVals.isEmpty() == false) {
                        Iterator valIter = newVals.iterator();
                        while (valIter.hasNext()) {
                            Object obj = valIter.next();

                            if (origVals.contains(obj)) {
                                origVals.remove(obj);
                            } else {
                                // the value is not present on the existing account, add it
                                AttributeValue addAV = new AttributeValue(name, obj);
                                accountJD.addAttribute(addAV);
                            }
                        }
                    }
                    if (origVals.isEmpty() == false) {
                        // remove the existing values that are not among the new values
                        Iterator origValIter = origVals.iterator();
                        while (origValIter.hasNext()) {
                            Object obj = origValIter.next();
                            AttributeValue deleteAV = new AttributeValue(name, obj);
                            accountJD.removeAttribute(deleteAV);
                        }
                    }
                }
            }
        }

        // if there are any existing account attributes that are not specified in the
        // non-compliant account, then they should be deleted
        if (existingAttrValues.isEmpty() == false) {
            final AttributeValueIterator existingIt = existingAttrValues.iterator();

            while (existingIt.hasNext()) {
                final AttributeValue attr = existingIt.next();

                // Each leftover attribute is removed with all its existing values.
                accountJD.removeAttribute(attr);
            }
        }
    }

    /**
     * This method identifies the multi value attributes of a given profile.
     *
     * @param profileDN
     * @param profileName
     * @return
     */
    private Collection getMultivalueAttributes(DistinguishedName profileDN, String profileName) {
        // Collects the lower-cased names of schema attributes that are not single-valued. A
        // SchemaException is logged, and the names gathered so far are returned, which may be an
        // empty set.
        Collection multiValAttrCollection = new HashSet();
        try {
            ModelSchema schemaModel = new ModelSchema();
            Collection coll = schemaModel.getObjectSchemaAttributes(profileDN, profileName);
            // A null attribute list from the schema returns null rather than an empty set.
            if (coll == null)
                return null;
            else {
                Iterator iter = coll.iterator();

                while (iter.hasNext()) {
                    SchemaAttribute attribute = (SchemaAttribute) iter.next();

                    if (!attribute.isSingleValued()) {
                        String attrName = attribute.getName();
                        multiValAttrCollection.add(attrName.toLowerCase());
                    }
                }

            }
        }
        catch (SchemaException se) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getMultivalueAttributes", se);
        }

        return multiValAttrCollection;
    }


}
