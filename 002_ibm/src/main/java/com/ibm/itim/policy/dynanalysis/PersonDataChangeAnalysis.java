package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * What a change of a person's data means for its accounts: each existing account evaluated
 * against the person's entitlement (accounts of services no policy grants the person any more
 * handled as disallowed), and accounts made on the services the policies now provision for the
 * person and it has no account on.
 */
public class PersonDataChangeAnalysis {
	private final PersonEntity person;

	public PersonDataChangeAnalysis(PersonEntity person) throws ITIMException {
		this.person = person;
	}

	public PersonAccountActions analyze() throws ITIMException {
		PersonAccountActions result = new PersonAccountActions();
		// Services are split by how their existing accounts came out. The required services are
		// computed against the allowed set only.
		Set allowedWithAccounts = new HashSet();
		Set disallowed = new HashSet();
		PersonAndExistingAccounts existing = new PersonAndExistingAccounts(person,
				ComplianceAlertOption.USE_SERVICE_SETTING);
		Collection accounts = new AccountSearch().searchByOwner(person.getDistinguishedName());
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			AccountEntity account = (AccountEntity) it.next();
			ServiceEntity service = account.getService();
			PersonAccountActions actions = existing.analyze(account, service);
			// isServiceDisallowed reports on the account just analysed, so it has to be read right
			// after analyze.
			if (existing.isServiceDisallowed())
				disallowed.add(service);
			else
				allowedWithAccounts.add(service);
			// A null result means this account needs nothing.
			if (actions != null)
				result.add(actions);
		}
		// All disallowed services are analysed together in one call after the loop.
		if (!disallowed.isEmpty())
			result.add(new PersonAndDisallowedAccounts(ComplianceAlertOption.USE_SERVICE_SETTING).analyze(person,
					disallowed));
		// These are the services the policies provision for the person, less those it already has
		// an allowed account on. A disallowed service stays in this set.
		Set required = new HashSet(ProvisioningPolicyAuthority.getServicesForPerson(person, 1));
		required.removeAll(allowedWithAccounts);
		if (!required.isEmpty()) {
			PersonAndRequiredAccounts requiredAnalysis = new PersonAndRequiredAccounts(1);
			// The required analysis is told which allowed services already have accounts.
			requiredAnalysis.setAllowedServicesWithAccounts(allowedWithAccounts);
			result.add(requiredAnalysis.analyze(person, required));
		}
		return result;
	}
}
