package com.ibm.itim.messaging;

/**
 * Is told when the transaction it was registered with (through the completion listener registry)
 * is about to complete and when it has completed.
 */
public interface MessageCompletionListener {

	/** The transaction is about to complete: last chance to write. */
	void beforeCompletion();

	/** The transaction has completed with the given status (0: committed). */
	void afterCompletion(int status);
}
