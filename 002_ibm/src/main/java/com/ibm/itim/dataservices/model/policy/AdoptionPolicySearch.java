/*
 * Each public lookup builds a ServiceTarget and hands it to the private lookup. The target is one
 * of three: a service DN, a service profile name, or the all-services target with "*". The private
 * lookup searches the physical adoption-policy context for erAdoptionPolicy entries whose
 * erpolicytarget equals the target's string form. The first match comes back as an
 * AdoptionPolicyEntity with its tenant set and its changes cleared; null means there is none.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Iterator;

/**
 * Finds the adoption policy of a service, of a service profile, or the default one (for all
 * services) within a logical context; each lookup answers null when there is none.
 */
public class AdoptionPolicySearch {
	static final String CATEGORY = "AdoptionPolicy";
	static final String OBJECT_CLASS = "erAdoptionPolicy";

	public AdoptionPolicySearch() {
	}

	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			AdoptionPolicy policy = new AdoptionPolicy(dn, entry.getAttributeValues());
			// The tenant is derived from the entry's own DN before the changes are cleared.
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new AdoptionPolicyEntity(policy);
		}
	};

	private AdoptionPolicyEntity lookup(CompoundDN context, ServiceTarget target)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		// Matching is on the whole target string that ServiceTarget.toString produces. A policy is
		// found only if its stored target has that same form, as AdoptionPolicy.setTarget and
		// addTarget write it.
		String filter = "(&" + FilterFactory.create("objectclass", OBJECT_CLASS)
				+ FilterFactory.create(AdoptionPolicy.ATTR_TARGET, target.toString()) + ")";
		// A PartialResultsException from collecting the results reaches the caller unwrapped.
		Iterator it = DirectoryStore.search(base, filter, new SearchParameters(), FACTORY).toCollection().iterator();
		// When several policies share the target, only the first in result order is returned.
		return it.hasNext() ? (AdoptionPolicyEntity) it.next() : null;
	}

	public AdoptionPolicyEntity lookupByService(CompoundDN context, DistinguishedName service)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return lookup(context, new ServiceTarget(ServiceTarget.TYPE_SERVICE, service.getAsString()));
	}

	public AdoptionPolicyEntity lookupByServiceProfile(CompoundDN context, String profileName)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return lookup(context, new ServiceTarget(ServiceTarget.TYPE_PROFILE, profileName));
	}

	public AdoptionPolicyEntity lookupDefault(CompoundDN context)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return lookup(context, new ServiceTarget(ServiceTarget.TYPE_ALL, "*"));
	}
}
