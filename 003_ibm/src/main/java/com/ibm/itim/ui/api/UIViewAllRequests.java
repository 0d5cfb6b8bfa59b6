package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface implementation contains business logic used by JSPs
 */
public interface UIViewAllRequests {
	/**
	 * Codes for selecting completed or pending processes.
	 */
	public final static int COMPLETED_PROCESS = 0;
	public final static int PENDING_PROCESS = 1;
	public final static String SUBMITTED = "SUBMITTED";

	public final static String ALL = "ALL";
	/**
	 * Key prefixes. The process type or process state is appended to the prefix.
	 */
	public final static String PROCESS_TYPE = "processType.";
	public final static String PROCESS_STATE = "processState.";
	/**
	 * Upper limit on the number of result detail lines.
	 */
	public final static int MAX_RESULT_DETAIL_LINES = 10;

	/**
	 * contains lines of name, req for, submission date, status, due date, req
	 * id, request type
	 */
	public String [][] getAllWorkflowProcesses(HttpServletRequest request, Date submissionLowDate, Date submissionHighDate) throws ITIMUIException 
;

	/*
	 * Get the details for ONE process
	 */
	public Map getWorkflowProcessesDetails(HttpServletRequest request, int wpID)throws ITIMUIException;

	/**
	 * One row per activity of process pID, with string columns.
	 */
	public String[][] getActivityStatus(HttpServletRequest request, int pID)throws ITIMUIException;
	
	/**
	 * Takes a long activity id, while the process ids above are ints.
	 */
	public Map getActivityInfo(HttpServletRequest request, long activityId)throws ITIMUIException;

}
