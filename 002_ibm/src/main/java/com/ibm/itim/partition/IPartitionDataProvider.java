package com.ibm.itim.partition;

import java.util.Iterator;

/**
 * The items of a long piece of work (people, accounts, roles), read one after another by the
 * partition manager; closed when the partitioning ends.
 */
public interface IPartitionDataProvider extends Iterator {

	/**
	 * Called once partitioning ends, however it ends.
	 */
	void close();
}
