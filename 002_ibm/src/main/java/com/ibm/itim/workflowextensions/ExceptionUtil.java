package com.ibm.itim.workflowextensions;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.itim.workflow.model.type.ProcessResult;

/**
 * Turns the failure of a workflow extension into the result of its activity.
 */
public class ExceptionUtil {

	/**
	 * The summary of a failed result. FulfillAccountActionsHandler writes the same literal.
	 */
	static final String FAILED = "SF"; //$NON-NLS-1$
	static final String UNEXPECTED_ERROR = "com.ibm.itim.workflowextensions.UNEXPECTED_ERROR"; //$NON-NLS-1$

	/**
	 * A failed result whose description is the message of the exception in its stored XML form
	 * (message id and tokens), to be localized when it is shown.
	 */
	public static ProcessResult constructResult(Exception e) {
		String description;
		// An ITIMException with no message id is treated like any other exception.
		if (e instanceof ITIMException && ((ITIMException) e).getMessageId() != null) {
			ITIMException ie = (ITIMException) e;
			description = XMLExceptionUtil.toXML(ie.getMessageId(), ie.getTokens());
		} else {
			// String.valueOf makes a null message into the token "null" rather than a null token.
			description = XMLExceptionUtil.toXML(UNEXPECTED_ERROR, new Object[] { String.valueOf(e.getMessage()) });
		}
		// Only summary and description are set here.
		return new ProcessResult(FAILED, description, (String) null);
	}
}
