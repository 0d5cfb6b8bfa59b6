package com.ibm.itim.workflowextensions;

import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.dynanalysis.AccountAnalysisError;
import com.ibm.itim.policy.dynanalysis.AccountDescription;
import com.ibm.itim.policy.dynanalysis.AccountEnforcementAction;
import com.ibm.itim.policy.dynanalysis.FlagAccount;
import com.ibm.itim.policy.dynanalysis.GenerateComplianceAlertAction;
import com.ibm.itim.policy.dynanalysis.IAccountAction;
import com.ibm.itim.policy.dynanalysis.ModifyAccount;
import com.ibm.itim.policy.dynanalysis.PersonAccountActions;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.workflow.model.type.ProcessResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Carries out the account actions of a policy analysis as children of the activity: a new account
 * is added (the "add" operation of the service's account profile, with owner, service and
 * account), a changed one modified and a disallowed one suspended through their own operations; a
 * flag, unflag or alert sets the account's compliance in place. Ordered sequences run in their
 * order. As the other extensions report: status 1 once an operation is started (else 2), summary
 * SF and the failures' descriptions when one fails, SW for analysis errors.
 */
public class FulfillAccountActionsHandler {

	/**
	 * One context for every operation, so each one started runs as a child of this process and
	 * activity.
	 */
	private final OrchestrationContext context;
	private final int enforcementType;
	/**
	 * Each call's result lives in these fields, reset by start(). Concurrent calls on one instance
	 * share them.
	 */
	private int status;
	private String summary;
	private StringBuffer description;

	/** enforcementType: how the actions came (1: a policy enforcement of the process). */
	public FulfillAccountActionsHandler(long processId, long activityId, int enforcementType, boolean isBackground) {
		this.context = new WorkflowOrchestrationContext(processId, activityId, isBackground, null);
		this.enforcementType = enforcementType;
	}

	public int getEnforcementType() {
		return enforcementType;
	}

	/** Carries out the actions of each PersonAccountActions of the set. */
	public ProcessResult handleActions(Set actions) throws ITIMException {
		// Reset before every run, so a handler can be reused.
		start();
		for (Iterator i = actions.iterator(); i.hasNext();) {
			PersonAccountActions person = (PersonAccountActions) i.next();
			// Single actions run first, then the ordered sequences, then the disallowed sequences.
			handle(person.getSingleAccountActions());
			handleSequences(person.getOrderedAccountActions());
			handleSequences(person.getOrderedDisallowedAccountActions());
			if (person.getAccountErrors() != null) {
				for (Iterator e = person.getAccountErrors().iterator(); e.hasNext();) {
					AccountAnalysisError error = (AccountAnalysisError) e.next();
					// SF outranks SW: errors after a failure keep SF, and a later failure turns SW
					// into SF.
					if (!"SF".equals(summary))
						summary = "SW"; //$NON-NLS-1$
					// Descriptions are appended with no separator.
					description.append(error.toString());
				}
			}
		}
		return result();
	}

	/** Carries out one action on the account described. */
	public ProcessResult handleAccountAction(IAccountAction action, AccountDescription account) {
		start();
		handle(action, account);
		return result();
	}

	private void start() {
		status = 2;
		summary = "SS"; //$NON-NLS-1$
		description = new StringBuffer();
	}

	private ProcessResult result() {
		return new ProcessResult(status, summary, description.toString(), null);
	}

	/**
	 * Each element is a List run in its order. A failed action does not stop the rest of its
	 * sequence.
	 */
	private void handleSequences(Set sequences) {
		if (sequences != null)
			for (Iterator i = sequences.iterator(); i.hasNext();)
				handle((List) i.next());
	}

	/**
	 * Null collections are skipped.
	 */
	private void handle(Collection enforcementActions) {
		if (enforcementActions != null)
			for (Iterator i = enforcementActions.iterator(); i.hasNext();) {
				AccountEnforcementAction action = (AccountEnforcementAction) i.next();
				handle(action.getAccountAction(), action.getAccountDescription());
			}
	}

	private void handle(IAccountAction action, AccountDescription account) {
		try {
			// Unknown action types are ignored and leave the result unchanged.
			switch (action.getActionType()) {
			case IAccountAction.PROVISION:
				provision((ProvisionAccount) action, account);
				break;
			case IAccountAction.MODIFY:
				modify(lookup(account), ((ModifyAccount) action).getAccountCompliance().getRequiredChanges());
				break;
			case IAccountAction.SUSPEND:
				new Orchestrator(lookup(account)).executeOperation("suspend", null, context); //$NON-NLS-1$
				// Status becomes 1 only once the operation has started without an exception.
				status = 1;
				break;
			case IAccountAction.FLAG:
				// Flag and alert map reasons alike: 0 gives compliance 2, any other reason gives
				// 3.
				flag(lookup(account), ((FlagAccount) action).getReasonForFlag() == 0 ? 2 : 3);
				break;
			case IAccountAction.UNFLAG:
				flag(lookup(account), 1);
				break;
			case IAccountAction.ALERT:
				flag(lookup(account), ((GenerateComplianceAlertAction) action).getReason() == 0 ? 2 : 3);
				break;
			default:
				break;
			}
		} catch (ITIMException e) {
			// Only an ITIMException is caught here; other exceptions end the whole call. A failure
			// leaves status as it was, and later actions still run.
			summary = "SF"; //$NON-NLS-1$
			description.append(ExceptionUtil.constructResult(e).getDescription());
		}
	}

	private static AccountEntity lookup(AccountDescription description) throws ITIMException {
		// Each action looks the account up again; nothing is cached.
		return new AccountSearch().lookup(description.getAccountDN());
	}

	private void provision(ProvisionAccount action, AccountDescription description) throws ITIMException {
		ServiceEntity serviceEntity = new ServiceSearch().lookup(description.getServiceDN());
		Service service = (Service) serviceEntity.getDirectoryObject();
		// The profile name comes from the service's concrete profile and is resolved within the
		// service's tenant.
		String profile = serviceEntity.getConcreteServiceProfile().getAccountProfileName();
		Account account = new Account(profile, action.getAttributeValues());
		Person owner = (Person) new PersonSearch().lookup(description.getOwnerDN()).getDirectoryObject();
		// The add operation takes owner, service and account in that order.
		new Orchestrator(ProfileLocator.getProfileByName(service.getTenantDN(), profile)).executeOperation("add", //$NON-NLS-1$
				new Object[] { owner, service, account }, context);
		status = 1;
	}

	private void modify(AccountEntity entity, com.ibm.itim.common.AttributeChanges changes) throws ITIMException {
		// With no changes, no operation runs and status is unchanged.
		if (changes == null || changes.isEmpty())
			return;
		// The required changes are added to the entity's pending changes, which the modify
		// operation then carries.
		entity.getDirectoryObject().getChanges().addAll(changes);
		new Orchestrator(entity).executeOperation("modify", null, context); //$NON-NLS-1$
		status = 1;
	}

	/**
	 * The entry is updated directly rather than through an operation, so status stays as it was.
	 */
	private static void flag(AccountEntity entity, int compliance) throws ITIMException {
		((Account) entity.getDirectoryObject()).setCompliance(compliance);
		entity.update();
	}
}
