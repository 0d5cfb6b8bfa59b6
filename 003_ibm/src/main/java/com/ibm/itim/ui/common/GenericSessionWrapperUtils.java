/*
 * Keeps one GenericSessionWrapper per current task in the session, stored under the task id from
 * PSUtils.getCurrentTaskId. createSessionWrapper reuses an existing wrapper but empties it,
 * starting a fresh scope. getSessionWrapper returns the existing wrapper untouched and creates one
 * only when absent. destroySessionWrapper removes the wrapper's attributes and its own entry.
 */
package com.ibm.itim.ui.common;

import com.ibm.commontask.environment.GenericRequest;
import com.ibm.commontask.environment.GenericSession;

public class GenericSessionWrapperUtils {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
	 "The source code for this program is not published or otherwise " +
		 "divested of its trade secrets, irrespective of what has been " +
	    "deposited with the U.S. Copyright Office.";
    
    private GenericSessionWrapperUtils() {	
    }
    
    public static GenericSessionWrapper createSessionWrapper(GenericSession session) {
	String taskId = PSUtils.getCurrentTaskId(session);
	GenericSessionWrapper wrapper = (GenericSessionWrapper) session.getAttribute(taskId);
	if (null == wrapper) {
	    wrapper = new GenericSessionWrapper(session, taskId); 
	    session.setAttribute(taskId, wrapper);
	} else {
	    // The existing object is cleared instead of replaced, so callers that still hold it see
	    // the emptied wrapper.
	    wrapper.clearAttributes();
	}	
	return wrapper;
    }

    public static GenericSessionWrapper getSessionWrapper(GenericSession session) {
	String taskId = PSUtils.getCurrentTaskId(session);
	GenericSessionWrapper wrapper = (GenericSessionWrapper) session.getAttribute(taskId);
	if (null == wrapper) {
	    // createSessionWrapper looks up the task id again, finds nothing, and stores a new
	    // wrapper.
	    wrapper = createSessionWrapper(session);
	}
	return wrapper;
	}

    public static GenericSessionWrapper getSessionWrapper(GenericRequest request) {
	return getSessionWrapper((GenericSession) request.getSession());
    }

    public static void destroySessionWrapper(GenericSession session) {
	String taskId = PSUtils.getCurrentTaskId(session);
	GenericSessionWrapper wrapper = (GenericSessionWrapper) session.getAttribute(taskId);
	if (null != wrapper) {
	    wrapper.destroy();
	}
    }
}
