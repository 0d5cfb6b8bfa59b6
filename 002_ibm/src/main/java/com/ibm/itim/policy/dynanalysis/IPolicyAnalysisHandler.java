package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.partition.IPartitionDataHandler;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;

import java.util.Set;

/**
 * What an analysis (a simulation or an enforcement) does with its work: whether it goes on, the
 * partition handler its data passes through, what it does when a change needs no analysis, and
 * with the account actions (PersonAccountActions) a unit of work finds.
 */
public interface IPolicyAnalysisHandler {
	/**
	 * This is asked through shouldPartitioningContinue, and an ITIMException there becomes a
	 * PartitionException.
	 */
	boolean shouldContinue() throws ITIMException;

	/**
	 * It is given the handler the partitioning would use and returns the one it will use.
	 */
	IPartitionDataHandler createPartitionDataHandler(IPartitionDataHandler handler) throws PartitionException,
			PartitionFailureException;

	Object handleInsignificantChanges() throws PartitionException, PartitionFailureException;

	/**
	 * The set holds PersonAccountActions; from analysePersons there is one per person of the
	 * partition.
	 */
	Object handleActions(Set personAccountActions);
}
