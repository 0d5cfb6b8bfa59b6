package com.ibm.itim.adhocreport.util.policysynchronization;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.SearchParameters;

/** The DNs of every service in the search context's subtree (a policy that targets all services). */
public class AllServicesIterator extends ServiceDNIterator {

	public AllServicesIterator(CompoundDN searchContext) {
		// A null profile name makes the search cover services of every profile.
		super(searchContext, null, SearchParameters.SUBTREE_SCOPE);
	}
}
