package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;

import java.util.Set;

/**
 * Receives the messages of policy analysis: a PolicyAnalysisMessage starts the analysis of its
 * change; an AnalysisUnitMessage has its accounts evaluated and the actions found handed to the
 * analysis's handler.
 */
public class PolicyAnalysisMessageReceiver extends MessageReceiver {
	private static final String CLASS_NAME = PolicyAnalysisMessageReceiver.class.getName();

	public PolicyAnalysisMessageReceiver() {
	}

	public void onMessage(MessageObject message) {
		try {
			// Messages of any other type are ignored.
			if (message instanceof PolicyAnalysisMessage) {
				PolicyAnalysisMessage m = (PolicyAnalysisMessage) message;
				new PolicyAnalysisMessageHandler(m.getEvent(), m.getContext(), m.getAnalysisId(), m.getHandler())
						.execute();
			} else if (message instanceof AnalysisUnitMessage) {
				AnalysisUnitMessage m = (AnalysisUnitMessage) message;
				Set actions = new ServiceEnforcementChangeAnalysisUnitProcesor(m.getAnalysisUnit()).execute();
				// onActionsHandled follows only after handleActions returns, and only for an
				// AbstractPolicyAnalysisHandler.
				m.getHandler().handleActions(actions);
				if (m.getHandler() instanceof AbstractPolicyAnalysisHandler)
					((AbstractPolicyAnalysisHandler) m.getHandler()).onActionsHandled();
			}
		} catch (PolicyAnalysisException e) {
			// Only PolicyAnalysisException is caught and logged by its id and tokens; any other
			// exception leaves onMessage.
			SystemLog.getInstance().logError(CLASS_NAME, "onMessage", e.getMessageId(), e.getTokens());
		}
	}
}
