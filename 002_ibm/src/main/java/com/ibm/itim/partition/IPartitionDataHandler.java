package com.ibm.itim.partition;

import com.ibm.itim.exception.ITIMException;

import java.util.Collection;

/**
 * Does the work of the partitions the partition manager hands it, and hears how the partitioning
 * goes: started, then each partition while it says to continue, then completed, stopped (it said
 * not to continue) or failed.
 */
public interface IPartitionDataHandler {

	void partitioningStarted() throws PartitionFailureException;

	/**
	 * Asked before each partition. False ends the run through partitioningStopped.
	 */
	boolean shouldPartitioningContinue() throws PartitionException;

	/**
	 * From PartitionManagerBean this is never empty and holds at most partitionSize items.
	 */
	void handlePartition(Collection data) throws PartitionException;

	void partitioningCompleted() throws PartitionFailureException;

	void partitioningStopped() throws PartitionFailureException;

	void partitioningFailed(ITIMException exception) throws PartitionFailureException;
}
