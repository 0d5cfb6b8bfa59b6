package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

/**
 * Approval Todo interface for approving and rejecting requests.
 * 
 *
 */
public interface ApprovalTodo extends Todo {
	/**
	 * Approves the request of this todo.
	 * @param requestorComment
	 */
	public void approve(String requestorComment) throws ITIMUIException;
	
	/**
	 * Rejects the request of this todo.
	 * @param requestorComment
	 */
	public void reject(String requestorComment) throws ITIMUIException;
}
