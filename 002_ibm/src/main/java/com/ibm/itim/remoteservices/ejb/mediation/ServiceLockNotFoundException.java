package com.ibm.itim.remoteservices.ejb.mediation;

/**
 * A service has no lock row yet.
 */
class ServiceLockNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	ServiceLockNotFoundException(String serviceDN) {
		// The exception message is the service DN.
		super(serviceDN);
	}
}
