/*
 * The constructor fixes the queue name once, through queueName, before the superclass is built.
 * Each receiver casts its message to a WorkflowContext and hands it to a new ExecutionContext for
 * that process and activity.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.transaction.UserTransactionManager;

/**
 * The queue of the engine's messages to itself (enrole property enrole.messaging.workflowQueue,
 * default "workflow"). Its receiver runs each message in a transaction of its own.
 */
public class WorkflowMessageDestination extends MessageDestination {

	static final String QUEUE_KEY = "enrole.messaging.workflowQueue"; //$NON-NLS-1$

	public WorkflowMessageDestination() {
		super(queueName());
	}

	private static String queueName() {
		try {
			final String name = PropertiesManager.gInstance().getProperty("enrole", QUEUE_KEY); //$NON-NLS-1$
			// An unset or zero-length property falls back to the default name.
			return name == null || name.length() == 0 ? "workflow" : name; //$NON-NLS-1$
		} catch (Exception e) {
			return "workflow"; //$NON-NLS-1$
		}
	}

	public MessageReceiver getReceiver() {
		return new MessageReceiver() {
			public void onMessage(final MessageObject message) {
				final WorkflowContext context = (WorkflowContext) message;
				try {
					final UserTransactionManager tx = new UserTransactionManager(true);
					tx.begin();
					// done is set only after processMessage returns, so any exception rolls the
					// transaction back before it reaches the outer catch.
					boolean done = false;
					try {
						new ExecutionContext(context.getProcessId(), context.getActivity()).processMessage(context);
						done = true;
					} finally {
						if (done)
							tx.commit();
						else
							tx.rollback();
					}
				} catch (Exception e) {
					// Failures of the transaction or of the message are logged here and are not
					// thrown back from onMessage.
					SystemLog.getInstance().logError(WorkflowMessageDestination.class.getName(), e.getMessage(), e);
				}
			}
		};
	}
}
