/*
 * Finds the people a provisioning policy change touches and offers their DNs for partitioning.
 * initialize must run before getAffectedPersons. It builds one search filter per membership of the
 * old and the new policy, runs each filter under the event's tenant, and keeps every person DN
 * once, in first-found order. areChangesSignificant lets a caller skip the run when memberships,
 * entitlements and priority all compare equal.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.partition.IPartitionDataProvider;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The effect of a provisioning policy change: the people the old or the new policy is for (its
 * roles' members, or everyone) are analysed again. A change that keeps the memberships,
 * entitlements and priority has no effect.
 */
public class PolicyChangeAnalysis {
	static final String ANALYSIS_ERROR = "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR";

	private final PolicyChangeEvent event;
	private final int context;
	/**
	 * This stays null until initialize has run, and getAffectedPersons passes it on as it is.
	 */
	private Collection persons;

	public PolicyChangeAnalysis(PolicyChangeEvent event, int context) throws PartitionException,
			PartitionFailureException {
		this.event = event;
		this.context = context;
	}

	public int getContext() {
		return context;
	}

	public void initialize() throws PartitionException, PartitionFailureException {
		// Duplicate filters collapse, so a role in both the old and new policy is searched once.
		// Any number of non-role memberships yield a single "(objectclass=*)" search.
		Set filters = new LinkedHashSet();
		collect(event.getOldPolicy(), filters);
		collect(event.getNewPolicy(), filters);
		// Deduplicates people found by several filters, for example a person holding two of the
		// policy's roles.
		Set dns = new LinkedHashSet();
		try {
			for (Iterator f = filters.iterator(); f.hasNext();)
				for (Iterator it = new PersonSearch().searchByFilter(new CompoundDN(event.getTenantDN()), (String) f.next(),
						new SearchParameters()).toCollection().iterator(); it.hasNext();)
					dns.add(((DirectoryObjectEntity) it.next()).getDistinguishedName());
		} catch (Exception e) {
			// Any search failure is wrapped with the tenant DN as token, and persons is left
			// unset.
			throw new PartitionException(ANALYSIS_ERROR, new Object[] { String.valueOf(event.getTenantDN()) }, e);
		}
		persons = new ArrayList(dns);
	}

	/** The filters of the people the policy is for. */
	private static void collect(ProvisioningPolicy policy, Set filters) {
		// The old policy is null for an added policy, and the new one is null for a deleted
		// policy.
		if (policy == null)
			return;
		for (Iterator it = policy.getMemberships().iterator(); it.hasNext();) {
			Membership m = (Membership) it.next();
			// A role membership matches people whose role attribute holds that membership name.
			// Every other membership type matches every object under the tenant.
			filters.add(m.getMembershipType() == Membership.TYPE_ROLE ? FilterFactory.create(Person.PERSON_ATTR_ROLE,
					m.getMembershipName()) : "(objectclass=*)");
		}
	}

	public boolean areChangesSignificant() throws PartitionException, PartitionFailureException {
		ProvisioningPolicy o = event.getOldPolicy();
		ProvisioningPolicy n = event.getNewPolicy();
		// An added or deleted policy is always significant.
		if (o == null || n == null)
			return true;
		// Compares by text form, so the result depends on each collection's toString and element
		// order. The same memberships listed in another order count as a change.
		return !String.valueOf(o.getMemberships()).equals(String.valueOf(n.getMemberships()))
				|| !String.valueOf(o.getEntitlements()).equals(String.valueOf(n.getEntitlements()))
				|| o.getPriority() != n.getPriority();
	}

	/** The DNs (DistinguishedName) of the people to analyse again. */
	public IPartitionDataProvider getAffectedPersons() throws PartitionException, PartitionFailureException {
		return new CollectionDataProvider(persons);
	}
}
