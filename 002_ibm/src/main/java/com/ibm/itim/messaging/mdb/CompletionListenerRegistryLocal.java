package com.ibm.itim.messaging.mdb;

import com.ibm.itim.messaging.MessageCompletionListener;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of CompletionListenerRegistryBean: a listener registered here is told when the
 * current transaction completes.
 */
public interface CompletionListenerRegistryLocal extends EJBLocalObject {

	/**
	 * mcl gets beforeCompletion, then afterCompletion with 0 on commit or 1 on rollback.
	 */
	void registerListener(MessageCompletionListener mcl);
}
