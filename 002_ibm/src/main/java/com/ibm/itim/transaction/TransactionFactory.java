package com.ibm.itim.transaction;

/**
 * Tells which transaction the calling thread is in.
 */
public interface TransactionFactory {
	/** An object that stands for the thread's current transaction; null when it is in none. */
	Object currentTransaction();
}
