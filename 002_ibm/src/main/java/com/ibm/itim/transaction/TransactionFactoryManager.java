package com.ibm.itim.transaction;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Hands out the transaction factory of the server: the container's JTA transactions, each known by
 * the key of the transaction synchronization registry.
 */
public class TransactionFactoryManager {
	public static final String REGISTRY = "java:comp/TransactionSynchronizationRegistry";

	/**
	 * One shared instance; each call looks the registry up again, so it answers for the calling
	 * thread.
	 */
	private static final TransactionFactory JTA = new TransactionFactory() {
		public Object currentTransaction() {
			try {
				TransactionSynchronizationRegistry registry = (TransactionSynchronizationRegistry) new InitialContext()
						.lookup(REGISTRY);
				// JTA gives a null key when the thread is in no transaction, as currentTransaction
				// promises.
				return registry.getTransactionKey();
			} catch (NamingException e) {
				// Where the registry is not bound, every call throws.
				throw new IllegalStateException("no transaction service: " + e, e);
			}
		}
	};

	

	public static TransactionFactory getTransactionFactory() {
		return JTA;
	}

}
