package com.ibm.itim.messaging;

/**
 * Told by the completion listener registry when the transaction it registered in completes.
 */
public interface MessageCompletionListener {

	/** Called before the transaction commits; an exception marks it for rollback. */
	void beforeCompletion();

	/**
	 * Called after the transaction ended.
	 * @param status 0 when it committed, 1 when it rolled back
	 */
	void afterCompletion(int status);
}
