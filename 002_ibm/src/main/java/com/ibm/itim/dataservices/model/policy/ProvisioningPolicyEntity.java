/*
 * Wraps a provisioning policy object so it can be written back, removed, or asked for the draft
 * made of it. update and remove hand the wrapped object or its DN to DirectoryStore.
 * getDraftPolicy searches the policy's own parent container, one level deep, for a policy-class
 * entry flagged as draft whose original attribute holds this policy's DN. doesDraftExist reduces
 * that same search to a boolean.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.util.FilterFactory;
import java.util.Iterator;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** A provisioning policy entry: its changes written back and its removal. */
public class ProvisioningPolicyEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public ProvisioningPolicyEntity(ProvisioningPolicy policy) {
		super(policy);
	}

	/**
	 * Hands the whole wrapped object to DirectoryStore.update; the entity keeps no state of its
	 * own to write.
	 */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		// Removal goes by DN only, so the wrapped object's attributes play no part in it.
		DirectoryStore.remove(getDistinguishedName());
	}

	/** The draft made of this policy: the draft policy beside it that names it as its original; null if none. */
	public ProvisioningPolicyEntity getDraftPolicy()
			throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException {
		DistinguishedName dn = getDistinguishedName();
		// Three terms are ANDed: the policy object class, the draft flag TRUE, and the original
		// attribute equal to this policy's full DN as a string, so only drafts made from this
		// exact policy match.
		String filter = "(&(objectclass=" + ProvisioningPolicySearch.POLICY_CLASS + ")"
				+ FilterFactory.create(ProvisioningPolicy.ATTR_DRAFT, "TRUE")
				+ FilterFactory.create(ProvisioningPolicy.ATTR_ORIGINAL, dn.getAsString()) + ")";
		SearchParameters params = new SearchParameters();
		// One level below the parent means a draft is looked for only as a sibling of this policy,
		// not deeper in the tree.
		params.setScope(SearchParameters.ONELEVEL_SCOPE);
		try {
			Iterator found = DirectoryStore.search(dn.getParent(), filter, params, ProvisioningPolicySearch.FACTORY)
					.toCollection().iterator();
			// Only the first match is returned; if several drafts name this policy, which one
			// comes first depends on the search order.
			return found.hasNext() ? (ProvisioningPolicyEntity) found.next() : null;
		} catch (SearchResultsException e) {
			// Failures reading the results are rethrown as communication failures, keeping the
			// message id and the cause.
			throw new ModelCommunicationException(e.getMessageId(), e);
		}
	}

	public boolean doesDraftExist()
			throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException {
		// Costs a full directory search on each call, the same as getDraftPolicy.
		return getDraftPolicy() != null;
	}
}
