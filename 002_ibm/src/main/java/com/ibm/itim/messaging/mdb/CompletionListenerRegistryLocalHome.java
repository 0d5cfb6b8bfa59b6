package com.ibm.itim.messaging.mdb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of CompletionListenerRegistryBean: create() hands out its local interface.
 */
public interface CompletionListenerRegistryLocalHome extends EJBLocalHome {

	/**
	 * A local home: callable only from the same JVM.
	 */
	CompletionListenerRegistryLocal create()
			throws CreateException;
}
