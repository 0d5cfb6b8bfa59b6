/*
 * Produces the account actions for one existing account of a fixed service. It computes the
 * account's compliance from the owner's entitlement, resolves the alert option against the service
 * into an enforcement setting, and asks AccountAuthority which enforcement follows from the stored
 * and new compliance. The result wraps either that action or that error under a description of the
 * account, service and owner. The service and alert option are set once, so one evaluator can be
 * reused for many accounts of that service.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;

/**
 * Evaluates an existing account of a service against its owner's entitlement: the action its
 * compliance calls for (with the enforcement action of the alert option), or the error.
 */
public class ExistingAccountEvaluator {
	private final ServiceEntity service;
	private final int alertOption;

	public ExistingAccountEvaluator(ServiceEntity service, int alertOption) throws ModelCommunicationException {
		this.service = service;
		this.alertOption = alertOption;
	}

	public PersonAccountActions evaluate(AccountEntity accountEntity, PersonEntity owner, Entitlement entitlement)
			throws ModelCommunicationException, ModelIntegrityException, PolicyAnalysisException {
		// Assumes the entity's directory object is an Account; anything else fails here with a
		// ClassCastException.
		Account account = (Account) accountEntity.getDirectoryObject();
		// Compliance comes from checking the account's current attributes against the entitlement.
		AccountCompliance compliance = AccountAuthority.evaluateCompliance(entitlement, account.getAttributes());
		int action = ComplianceAlertOption.getComplianceAlertSetting((Service) service.getDirectoryObject(), alertOption);
		// The stored compliance on the account is compared with the fresh result, under the
		// resolved setting, to choose the enforcement.
		AccountEnforcement enforcement = AccountAuthority.analyzeEnforcement(action, account.getCompliance(), compliance);
		PersonAccountActions actions = new PersonAccountActions();
		AccountDescription description = StaticUtils.getAccountDescription(account, service, owner);
		// Each call adds exactly one entry, an error or an action, so the returned set is never
		// empty.
		if (enforcement.isError()) {
			AccountAnalysisError error = new AccountAnalysisError();
			error.setAccountDescription(description);
			error.setAccountError(enforcement.getError());
			actions.addAccountError(error);
		} else {
			AccountEnforcementAction enforcementAction = new AccountEnforcementAction();
			enforcementAction.setAccountDescription(description);
			enforcementAction.setAccountAction(enforcement.getAction());
			actions.addSingleAccountAction(enforcementAction);
		}
		return actions;
	}
}
