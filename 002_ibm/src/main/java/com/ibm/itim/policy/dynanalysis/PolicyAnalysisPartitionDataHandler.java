/*
 * Takes the partitions of an analysis's data and routes them by the kind of analysis object. For a
 * ServiceEnforcementChangeAnalysis, the partition's accounts are cut into AnalysisUnitMessages and
 * sent in one bulk call. For any other analysis, the partition is person DNs, analysed here and
 * handed to the handler. The lifecycle callbacks write the analysis status through
 * PolicyAnalysisDAO: ANALYZING, STOPPED, FAILED, and PARTITIONING_COMPLETE unless the handler is
 * an AbstractPolicyAnalysisHandler. That handler is told instead, and it also hears of each unit
 * created and each batch of actions handled.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.messaging.MessagingException;
import com.ibm.itim.partition.IPartitionDataHandler;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles the partitions of an analysis's data: the accounts of a service enforcement change go
 * out in units of messageSize accounts, one message each, to be evaluated by the analysis
 * listeners; the people of a policy change are analysed (PersonDataChangeAnalysis) and their
 * account actions handed to the handler. The analysis's status follows the partitioning.
 */
public class PolicyAnalysisPartitionDataHandler implements IPartitionDataHandler {
	static final String PARTITION_ERROR = "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR";

	private final Object eventType;
	private final String analysisId;
	private final Object analysis;
	private final IPolicyAnalysisHandler handler;
	private final int context;
	private final int messageSize;

	public PolicyAnalysisPartitionDataHandler(Object eventType, String analysisId, Object analysis,
			IPolicyAnalysisHandler handler, int context, int messageSize) throws PartitionException,
			PartitionFailureException {
		this.eventType = eventType;
		this.analysisId = analysisId;
		this.analysis = analysis;
		this.handler = handler;
		this.context = context;
		// Floored at 1 so that a full chunk can be recognised. For example, a configured 0 becomes
		// 1, which gives one account per unit.
		this.messageSize = Math.max(messageSize, 1);
	}

	public void partitioningStarted() throws PartitionFailureException {
		status(PolicyAnalysisState.ANALYZING);
	}

	/**
	 * The handler's ITIMException becomes a PartitionException carrying PARTITION_ERROR and the
	 * analysis id.
	 */
	public boolean shouldPartitioningContinue() throws PartitionException {
		try {
			return handler.shouldContinue();
		} catch (ITIMException e) {
			throw new PartitionException(PARTITION_ERROR, new Object[] { analysisId }, e);
		}
	}

	public void handlePartition(Collection data) throws PartitionException {
		try {
			if (analysis instanceof ServiceEnforcementChangeAnalysis)
				sendUnits((ServiceEnforcementChangeAnalysis) analysis, data);
			else
				analysePersons(data);
		} catch (PartitionException e) {
			// Rethrown as is so that it is not wrapped a second time. Every other exception is
			// wrapped with the id and event type as tokens.
			throw e;
		} catch (Exception e) {
			throw new PartitionException(PARTITION_ERROR, new Object[] { analysisId, String.valueOf(eventType) }, e);
		}
	}

	private void sendUnits(ServiceEnforcementChangeAnalysis changeAnalysis, Collection accounts)
			throws MessagingException {
		Collection messages = new ArrayList();
		List chunk = new ArrayList(messageSize);
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			chunk.add(it.next());
			// A chunk is flushed when it is full or at the last account. For example, 5 accounts
			// with messageSize 2 make units of 2, 2 and 1. An empty partition makes no units, but
			// still sends an empty batch.
			if (chunk.size() == messageSize || !it.hasNext()) {
				messages.add(new AnalysisUnitMessage(changeAnalysis.unit(analysisId, chunk), handler));
				if (handler instanceof AbstractPolicyAnalysisHandler)
					((AbstractPolicyAnalysisHandler) handler).onAnalysisUnitCreate();
				// A new list is taken instead of clearing the old one, so the list handed to
				// unit() is never changed afterwards.
				chunk = new ArrayList(messageSize);
			}
		}
		// All units of the partition are sent in one bulk call, after every unit has been counted
		// through onAnalysisUnitCreate.
		new PolicyAnalysisMessageSender().sendBulkAnalysisUnitMsgs(messages);
	}

	private void analysePersons(Collection persons) throws ITIMException {
		Set actions = new HashSet();
		for (Iterator it = persons.iterator(); it.hasNext();)
			actions.add(new PersonDataChangeAnalysis(new PersonSearch().lookup((DistinguishedName) it.next())).analyze());
		// The handler gets one set per partition, holding the result of every person in it.
		handler.handleActions(actions);
		if (handler instanceof AbstractPolicyAnalysisHandler)
			((AbstractPolicyAnalysisHandler) handler).onActionsHandled();
	}

	public void partitioningCompleted() throws PartitionFailureException {
		// An AbstractPolicyAnalysisHandler takes over the completion step, so this class writes no
		// status in that case.
		if (handler instanceof AbstractPolicyAnalysisHandler)
			((AbstractPolicyAnalysisHandler) handler).onPartitioningComplete();
		else
			status(PolicyAnalysisState.PARTITIONING_COMPLETE);
	}

	public void partitioningStopped() throws PartitionFailureException {
		status(PolicyAnalysisState.STOPPED);
	}

	public void partitioningFailed(ITIMException exception) throws PartitionFailureException {
		// The exception is not stored; only the FAILED status is recorded.
		status(PolicyAnalysisState.FAILED);
	}

	private void status(int status) throws PartitionFailureException {
		try {
			new PolicyAnalysisDAO(analysisId).updateStatus(status);
		} catch (PolicyAnalysisException e) {
			// The message id and tokens are kept, so the partitioning framework reports the same
			// database error.
			throw new PartitionFailureException(e.getMessageId(), e.getTokens());
		}
	}
}
