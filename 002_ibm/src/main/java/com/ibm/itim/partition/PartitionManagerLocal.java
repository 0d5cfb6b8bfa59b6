package com.ibm.itim.partition;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the partition manager session bean.
 */
public interface PartitionManagerLocal extends EJBLocalObject {

	/**
	 * Reads the provider's items and hands them to the handler in partitions of
	 * <code>partitionSize</code> items.
	 */
	void startPartitioning(IPartitionDataProvider provider, IPartitionDataHandler handler,
			int partitionSize) throws PartitionException, PartitionFailureException;
}
