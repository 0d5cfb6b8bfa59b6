package com.ibm.itim.partition;

import com.ibm.itim.common.ejb.StatelessSessionBeanBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The partition manager session bean: splits the items of a provider into partitions and hands
 * them one by one to a handler, for as long as the handler says to continue.
 */
public class PartitionManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = -5018385567713180542L;

	public void startPartitioning(IPartitionDataProvider provider, IPartitionDataHandler handler,
			int partitionSize) throws PartitionException, PartitionFailureException {
		// A size of zero or less counts as 1, so every partition holds at least one item.
		int size = Math.max(partitionSize, 1);
		try {
			handler.partitioningStarted();
			while (provider.hasNext()) {
				if (!handler.shouldPartitioningContinue()) {
					handler.partitioningStopped();
					return;
				}
				// For example, 7 items with size 3 give partitions of 3, 3 and 1.
				Collection partition = new ArrayList(size);
				while (partition.size() < size && provider.hasNext()) {
					partition.add(provider.next());
				}
				handler.handlePartition(partition);
			}
			handler.partitioningCompleted();
		} catch (PartitionException e) {
			handler.partitioningFailed(e);
			throw e;
		} finally {
			// The provider is closed on every exit, stop and failure included.
			provider.close();
		}
	}
}
