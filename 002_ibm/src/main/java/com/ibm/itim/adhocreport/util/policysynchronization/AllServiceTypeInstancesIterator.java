package com.ibm.itim.adhocreport.util.policysynchronization;

import com.ibm.itim.dataservices.model.CompoundDN;

/** The DNs of the services of one service profile in the search context, one level or the subtree. */
public class AllServiceTypeInstancesIterator extends ServiceDNIterator {

	public AllServiceTypeInstancesIterator(CompoundDN searchContext, String serviceProfileName, int scope) {
		// The scope is a SearchParameters scope constant, passed on to the service search.
		super(searchContext, serviceProfileName, scope);
	}
}
