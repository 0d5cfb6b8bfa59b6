package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.util.DirectoryAttributeEqualityComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Account compliance and enforcement. An account complies when its attributes keep the
 * parameters of the entitlement its owner has on its service: every MANDATORY value present
 * (in place of the value of a single-valued attribute), no EXCLUDED value present, and, where a
 * parameter lists values that are not excluded, no value outside that list. An account no
 * policy grants is DISALLOWED. What is done with an account that does not comply depends on the
 * action chosen for the service: NONE, SUSPEND, CORRECT (change its attributes; a disallowed
 * account is marked), MARK, or ALERT; an account that complies again is marked compliant.
 */
public class AccountAuthority {
	/**
	 * Service actions for accounts that do not comply. NONE, USE_GLOBAL and any other value reach
	 * the default branch and do nothing.
	 */
	public static final int NONE = 0;
	public static final int SUSPEND = 1;
	public static final int CORRECT = 2;
	public static final int MARK = 3;
	public static final int USE_GLOBAL = 4;
	public static final int ALERT = 5;

	/** The compliance of the account's attributes with the owner's entitlement on the service. */
	public static AccountCompliance evaluateCompliance(ServiceEntity service, PersonEntity owner,
			AttributeValues accountAttributes) throws ModelIntegrityException {
		try {
			// If no entitlement is found, the account is DISALLOWED. ModelIntegrityException
			// propagates. Any other failure gives UNKNOWN with the error attached.
			Entitlement entitlement = ProvisioningPolicyAuthority.getExistingAccountEntitlement(service, owner,
					accountAttributes.getMap());
			return evaluateCompliance(entitlement, accountAttributes);
		} catch (EntitlementNotFoundException e) {
			return evaluateCompliance((Entitlement) null, accountAttributes);
		} catch (ModelIntegrityException e) {
			throw e;
		} catch (Exception e) {
			AccountCompliance compliance = new AccountCompliance();
			AnalysisError error = new AnalysisError();
			error.setException(e);
			compliance.setAnalysisError(error);
			return compliance;
		}
	}

	/** The compliance of the attributes with the entitlement (none: the account is disallowed). */
	static AccountCompliance evaluateCompliance(Entitlement entitlement, AttributeValues accountAttributes) {
		AccountCompliance compliance = new AccountCompliance();
		if (entitlement == null) {
			compliance.setComplianceState(AccountCompliance.DISALLOWED);
			return compliance;
		}
		ProvisioningParameters params = entitlement.getProvisioningParameters();
		// With no parameters there is nothing to check, so the account is COMPLIANT.
		if (params != null)
			for (Iterator it = params.getParameters().iterator(); it.hasNext();)
				check((ServiceAttributeParameter) it.next(), accountAttributes, compliance);
		compliance.setComplianceState(compliance.getRequiredGrantingChanges().isEmpty()
				&& compliance.getRequiredRevokingChanges().isEmpty() ? AccountCompliance.COMPLIANT
				: AccountCompliance.NON_COMPLIANT);
		return compliance;
	}

	private static void check(ServiceAttributeParameter param, AttributeValues account, AccountCompliance compliance) {
		String name = param.getParameterName();
		AttributeValue av = account.get(name);
		// A missing attribute counts as empty, so each of its mandatory values must be granted.
		Collection current = av == null ? new ArrayList() : av.getValues();
		List mandatory = new ArrayList();
		List excluded = new ArrayList();
		List permitted = new ArrayList();
		int i = 0;
		for (Iterator it = param.getParameterValues().iterator(); it.hasNext(); i++) {
			Object value = it.next();
			// Enforcements are indexed in step with the values.
			int enforcement = param.getEnforcements()[i];
			if (enforcement == ServiceAttributeParameter.EXCLUDED)
				excluded.add(value);
			else {
				// Every value that is not excluded (mandatory, default or other) is permitted. A
				// parameter with only excluded values does not limit the other values.
				permitted.add(value);
				if (enforcement == ServiceAttributeParameter.MANDATORY)
					mandatory.add(value);
			}
		}
		boolean single = isSingleValued(name);
		List grant = new ArrayList();
		for (Iterator it = mandatory.iterator(); it.hasNext();) {
			Object value = it.next();
			if (!contains(name, current, value))
				grant.add(value);
		}
		List revoke = new ArrayList();
		for (Iterator it = current.iterator(); it.hasNext();) {
			Object value = it.next();
			// Revoke a value if it is excluded, or outside a non-empty permitted list. For a
			// single-valued attribute lacking its mandatory value, revoke all current values.
			// Example: multi-valued, mandatory A, permitted {A,B}, excluded {X}, current {B,X,Z}:
			// ADD A, REMOVE X and Z.
			if (contains(name, excluded, value) || (!permitted.isEmpty() && !contains(name, permitted, value))
					|| (single && !grant.isEmpty()))
				revoke.add(value);
		}
		if (!grant.isEmpty())
			compliance.getRequiredGrantingChanges().add(operation(single ? AttributeChangeOperation.REPLACE
					: AttributeChangeOperation.ADD, name, single ? grant.subList(0, 1) : grant));
		// The REPLACE drops the old values, so no REMOVE is added for them.
		if (!revoke.isEmpty() && !(single && !grant.isEmpty()))
			compliance.getRequiredRevokingChanges().add(operation(AttributeChangeOperation.REMOVE, name, revoke));
	}

	private static AttributeChangeOperation operation(int action, String name, List values) {
		Collection data = new ArrayList();
		// Copies the values, since grant.subList is a view of the list.
		data.add(new AttributeValue(name, new ArrayList(values)));
		return new AttributeChangeOperation(action, data);
	}

	private static boolean isSingleValued(String name) {
		try {
			return StaticUtils.isSingleValued(name);
		} catch (PolicyAnalysisException e) {
			// an attribute the schema does not know has no single-value rule
			return false;
		}
	}

	private static boolean contains(String name, Collection values, Object value) {
		String syntax;
		// Values compare by the schema syntax's matching rule. An attribute unknown to the schema
		// compares as case-insensitive strings, with null as "null".
		try {
			syntax = StaticUtils.getSchemaAttribute(name).getSyntax();
		} catch (PolicyAnalysisException e) {
			syntax = null;
		}
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			if (syntax != null ? DirectoryAttributeEqualityComparator.equals(syntax, String.valueOf(v), String.valueOf(value))
					: String.valueOf(v).equalsIgnoreCase(String.valueOf(value)))
				return true;
		}
		return false;
	}

	/** The enforcement of the account's compliance, with its service's action. */
	public static AccountEnforcement analyzeEnforcement(PersonEntity owner, ServiceEntity service, AccountEntity account)
			throws ModelIntegrityException {
		Account a = (Account) account.getDirectoryObject();
		// Any evaluation error is carried in the compliance and handled by the inner
		// analyzeEnforcement.
		AccountCompliance compliance = evaluateCompliance(service, owner, a.getAttributes());
		try {
			return analyzeEnforcement(ComplianceAlertOption.getComplianceAlertSetting((Service) service
					.getDirectoryObject(), ComplianceAlertOption.USE_SERVICE_SETTING), a.getCompliance(), compliance);
		} catch (PolicyAnalysisException e) {
			AnalysisError error = new AnalysisError();
			error.setException(e);
			return new AccountEnforcement(null, error);
		}
	}

	/**
	 * What the action does with an account whose compliance value (eraccountcompliance) is
	 * currentState and whose compliance is the one given.
	 */
	public static AccountEnforcement analyzeEnforcement(int action, int currentState, AccountCompliance compliance) {
		// An evaluation error is passed on with no action.
		if (compliance.isError())
			return new AccountEnforcement(null, compliance.analysisErrorOrNull());
		int state = compliance.getComplianceState();
		ModifyAccount changes = new ModifyAccount(compliance);
		// Unflags a COMPLIANT account only when its stored value is not already 1. UNKNOWN never
		// acts.
		if (state == AccountCompliance.COMPLIANT || state == AccountCompliance.UNKNOWN)
			return new AccountEnforcement(currentState == accountState(state) || state == AccountCompliance.UNKNOWN ? nullAction()
					: new UnflagAccount(state, changes), null);
		switch (action) {
		case SUSPEND:
			// SUSPEND acts every time, whatever the stored value.
			return new AccountEnforcement(new SuspendAccount(compliance), null);
		case CORRECT:
			// CORRECT changes the attributes of a NON_COMPLIANT account. A DISALLOWED account has
			// no attributes to fix, so it is flagged.
			return new AccountEnforcement(state == AccountCompliance.NON_COMPLIANT ? (IAccountAction) changes
					: new FlagAccount(state, changes), null);
		case MARK:
			// MARK flags only when the stored value differs, so repeated runs do not flag again.
			return new AccountEnforcement(currentState == accountState(state) ? nullAction() : new FlagAccount(state, changes), null);
		case ALERT:
			return new AccountEnforcement(new GenerateComplianceAlertAction(state, changes), null);
		default:
			return new AccountEnforcement(nullAction(), null);
		}
	}

	/** The account's compliance value (eraccountcompliance) of a compliance state. */
	private static int accountState(int state) {
		// COMPLIANT maps to 1 and DISALLOWED to 2. Everything else maps to 3; UNKNOWN never
		// reaches here from analyzeEnforcement.
		return state == AccountCompliance.COMPLIANT ? 1 : state == AccountCompliance.DISALLOWED ? 2 : 3;
	}

	private static IAccountAction nullAction() {
		try {
			return new NullAction();
		} catch (ITIMException e) {
			// NullAction's constructor declares ITIMException, which is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Whether a new account may be made with the entitlement (none: not allowed), and its attributes. */
	public static NewAccountEnforcement analyzeEnforcementForNewAccount(Entitlement entitlement) {
		if (entitlement == null)
			return new NewAccountEnforcement(false, null, null);
		AttributeValues attributes = new AttributeValues();
		ProvisioningParameters params = entitlement.getProvisioningParameters();
		if (params != null)
			for (Iterator it = params.getParameters().iterator(); it.hasNext();) {
				ServiceAttributeParameter p = (ServiceAttributeParameter) it.next();
				List values = new ArrayList();
				int i = 0;
				for (Iterator v = p.getParameterValues().iterator(); v.hasNext(); i++) {
					Object value = v.next();
					int e = p.getEnforcements()[i];
					// Only non-null DEFAULT and MANDATORY values go into the new account. A
					// parameter with none adds no attribute.
					if (value != null && (e == ServiceAttributeParameter.DEFAULT || e == ServiceAttributeParameter.MANDATORY))
						values.add(value);
				}
				if (!values.isEmpty())
					attributes.put(new AttributeValue(p.getParameterName(), values));
			}
		ProvisionAccount provision = new ProvisionAccount(attributes);
		// The provisioning runs with the entitlement's process DN.
		provision.setCustomProcessDN(entitlement.getProcessDN());
		return new NewAccountEnforcement(true, provision, null);
	}

	/** Whether the person may have a new account on the service, and its attributes. */
	public static NewAccountEnforcement analyzeEnforcementForNewAccount(ServiceEntity service, PersonEntity person) {
		try {
			return analyzeEnforcementForNewAccount(ProvisioningPolicyAuthority.getEntitlement(service, person));
		} catch (Exception e) {
			AnalysisError error = new AnalysisError();
			error.setException(e);
			return new NewAccountEnforcement(false, null, error);
		}
	}
}
