package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;

import java.util.Collection;

/**
 * An activity done by people: its participant resolved to the system users who get the work, the
 * work handed to them, and what happens when it is not done in time.
 */
public interface ManualActivity {

	/**
	 * The entities to hand the work to, as found for the participant, which may need a script to
	 * resolve.
	 */
	Collection resolveEntities(ExecutionContext ctx, Participant participant) throws ModelCommunicationException,
			ScriptEvaluationException;

	ProcessResult execute(ExecutionContext ctx, RelevantDataInfo[] inputData, Collection entityList)
			throws ActivityExecutionFailure, com.ibm.itim.workflow.model.WorkflowException, ScriptEvaluationException;

	/**
	 * Declares no checked exception, so a failure has to come back in the result.
	 */
	ProcessResult timeout(ExecutionContext ctx);
}
