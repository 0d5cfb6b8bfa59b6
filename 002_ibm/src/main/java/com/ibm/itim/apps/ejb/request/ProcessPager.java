/*
 * Pages workflow process query results on top of PagerWrapper by moving a
 * ProvisioningQueryStatement from page to page. The constructor caps how many rows the statement
 * fetches. determineStartPoint takes the first or last process of the current page, depending on
 * the inherited bound flag, and sets that process's sort-attribute value and id as the statement's
 * start point and direction. getResults runs the statement through WorkflowProcessQuery, choosing
 * a path by the statement's process code, and stores the rows in the inherited currentResults,
 * which getAll and reverse then use. The statement object is shared and changed in place by
 * setSortInfo, determineStartPoint and the constructor.
 */
package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.apps.ejb.organization.PagerWrapper;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;
import com.ibm.itim.workflow.query.InvalidQueryException;
import com.ibm.itim.workflow.query.WorkflowProcessQuery;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Wraps the wfQuery statement with an underlying Process Query
 *
 */
class ProcessPager
extends PagerWrapper
{

    /**
     * Class name passed as the source of every trace entry.
     */
    private static final String CLASS_NAME = ProcessPager.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( CLASS_NAME );

    /**  provisioning query statement*/
    private ProvisioningQueryStatement wfqStatement = null;

    /**
     * constructor
     * @param statement - wfQuery
     * @param sortBy - attribute to sort by
     * @param pageSize - max size for each page
     * @param pageLinks - pagelinks at the bottom of the page
     */
    public ProcessPager(ProvisioningQueryStatement statement, String sortBy, int pageSize, int pageLinks)
    {
        super(sortBy, pageSize, pageLinks);
        this.wfqStatement = statement;

        //set setSize of the underlying query statement to pageSize * pageLinks + 1
        //to limit the query to cache
        this.wfqStatement.setSetSize(super.getPageSize() * super.getPageLinks() + 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.apps.ejb.organization.PagerWrapper#setSortInfo(java.lang.String, int)
     */
    protected void setSortInfo(String attribute, int sortOrder)
    {
        // Sorting is delegated to the statement, so the next query returns rows in this order.
        wfqStatement.setSortInfo(attribute, sortOrder);
    }

    /** (non-Javadoc)
     * @see com.ibm.itim.apps.ejb.organization.PagerWrapper#determineStartPoint(int)
     */
    protected void determineStartPoint(int pageNo)
    {
        // Both stay null when there are no current results, and null values are then passed on to
        // the statement.
        String startPoint = null;
        String id = null;

        if (traceLogger.isLoggable(Level.DEBUG_MAX))
        {
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "determineStartPoint",	"pageNo: " + pageNo);
        }

        WorkflowProcess wfFromProcess = null;

        if (currentResults == null || currentResults.size() == 0 ) {
            // do nothing
        } else
        {
            if (traceLogger.isLoggable(Level.DEBUG_MAX)){
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "determineStartPoint", 	"Current results found with size " + currentResults.size() + ".  determining what to query...");
            }
            // The first row of the page is the anchor when bound is true and the last row when it
            // is false; the same flag is then set as the statement's operation.
            if(bound) { //going LOWER
                if (traceLogger.isLoggable(Level.DEBUG_MAX)){
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "determineStartPoint","Going LOWER");
                }
                wfFromProcess = (WorkflowProcess) currentResults.get(0);
            } else { //going HIGHER
                if (traceLogger.isLoggable(Level.DEBUG_MAX)){
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "determineStartPoint","Going HIGHER");
                }
                wfFromProcess = (WorkflowProcess) currentResults.get(currentResults.size() - 1);
            }

            // A null sortBy is replaced in the inherited field itself, so later calls also see
            // "ID".
            if(sortBy == null) sortBy = "ID";

            if(sortBy.equals("ID")) {
                startPoint = String.valueOf(wfFromProcess.getId());
            } else if(sortBy.equals("SUBMITTED")) {
                Date timeFromSubmitted = wfFromProcess.getTimeSubmitted();
                // A null submitted or completed date leaves startPoint null, while the id below is
                // still set.
                if (timeFromSubmitted != null) {
                    startPoint = DateStringConverter.dateToString(timeFromSubmitted);
                }
            } else if(sortBy.equals("COMPLETED")) {
                Date timeFromCompleted = wfFromProcess.getTimeCompleted();
                if (timeFromCompleted != null) {
                    startPoint = DateStringConverter.dateToString(timeFromCompleted);
                }
            } else if(sortBy.equals("PROCESS_TYPE")) {
                startPoint = wfFromProcess.getProcessType();
            } else if(sortBy.equals("REQUESTER_NAME")) {
                startPoint = wfFromProcess.getRequesterName();
            } else if(sortBy.equals("REQUESTEE_NAME")) {
                startPoint = wfFromProcess.getRequesteeName();
            } else if(sortBy.equals("SUBJECT")) {
                startPoint = wfFromProcess.getSubject();
            } else if(sortBy.equals("STATUS")) {
                startPoint = wfFromProcess.getState();
            } else if(sortBy.equals("RESULT_SUMMARY")) {
                // Result summary paging keys on the severity code, turned into text.
                startPoint = String.valueOf(wfFromProcess.getSeverityCode());
            } else { //default to ID
                // Any sort name not listed falls back to the process id.
                startPoint = String.valueOf(wfFromProcess.getId());
            }

            // The process id always goes with the start value, whatever the sort attribute is.
            id = String.valueOf(wfFromProcess.getId());
        }

        wfqStatement.setStartPoint(startPoint, id);
        // The direction written to the statement matches the anchor picked above, so the query
        // reads on from that row.
        wfqStatement.setOperation(bound);

        if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "determineStartPoint",
                "Operation: " + bound +
                " startPoint: " + startPoint +
                " id: " + id
            );
        }

    }

    /**
     * gets all completed processes
     * @param wfqStatement
     * @param caller
     * @return the processes, or an empty collection if none
     * @throws AppProcessingException
     */
    public Collection getAllCompletedProcesses(ProvisioningQueryStatement wfqStatement, String caller)
    throws AppProcessingException {

        // Runs the statement as it stands; the caller argument does not affect the query.
        Collection processList = getAllProcesses(wfqStatement);

        if(processList.size() == 0){
            // An empty result is replaced by a new Vector, which is a List, so the cast in
            // getResults still holds.
            return new Vector();
        } else {
            return processList;
        }
    }

    /**
     * Verify whether the status is in a pending state or not
     * @param state
     * @return true if the state is a pending state
     */
    private boolean isPendingState(String state) {

        // True only for "R", "I" or "S"; a null state throws NullPointerException.
        if(state.equals("R") ||
           state.equals("I") ||
           state.equals("S")){

            return true;
        }
        return false;
    }

    /**
     * gets all pending processes
     * @param wfqStatement
     * @param caller
     * @return the processes, or an empty collection if none
     * @throws AppProcessingException
     */
    public Collection getAllPendingProcesses(ProvisioningQueryStatement wfqStatement, String caller)
    throws AppProcessingException {

    	// Same steps as getAllCompletedProcesses; which processes come back depends only on the
    	// statement.
    	Collection processList = getAllProcesses(wfqStatement);

        if(processList.size() == 0){
            return new Vector();
        } else {
            return processList;
        }
    }

    /**
     * gets all pending and completed processes
     * @param wfqStatement
     * @return the processes, or an empty collection if none
     * @throws AppProcessingException
     */
    public Collection getAllPendingAndCompletedProcesses(ProvisioningQueryStatement wfqStatement)
    throws AppProcessingException {

    	// Same steps as the other two getters, without the caller argument.
    	Collection processList = getAllProcesses(wfqStatement);

        if(processList.size() == 0){
            return new Vector();
        } else {
            return processList;
        }
    }

    /**
     * gets all processes - major func of the class
     * @return Collection of workflow processes
     */

    private Collection getAllProcesses(ProvisioningQueryStatement wfqStatement)
    throws AppProcessingException{
        SystemLog sysLogger = SystemLog.getInstance();
        Collection processList = null;

        WorkflowProcessQuery wfpQuery = new WorkflowProcessQuery();
        try {
            // Runs the statement through a new WorkflowProcessQuery each time.
            processList = wfpQuery.execute(wfqStatement);
        }
        catch (InvalidQueryException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAllProcesses", e);
            // Both query failures are rethrown as AppProcessingException carrying only the
            // original message.
            throw new AppProcessingException(e.getMessage());
        }
        catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAllProcesses", e);
            throw new AppProcessingException(e.getMessage());
        }

        return processList;
    }

    /** (non-Javadoc)
     * @see com.ibm.itim.apps.ejb.organization.PagerWrapper#getAll()
     */
    public Collection getAll()
    {
        if(traceLogger.isLoggable(Level.DEBUG_MAX))
        {
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getAll", "Returning all results.");
        }
        // Runs no query: it returns the rows stored by the last getResults call, or null before
        // the first one.
        return currentResults;
    }

    /** (non-Javadoc)
     * @see com.ibm.itim.apps.ejb.organization.PagerWrapper#getResults()
     */
    public Collection getResults() throws Exception
    {
        // process 0: completed, 1: pending, 2: pending and completed
        if(wfqStatement.getProcess() == 0L) {
            if (traceLogger.isLoggable(Level.DEBUG_MAX))
            {
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getResults", "Getting completed processes...");
            }
            // The cast requires the query to return a List; otherwise a ClassCastException escapes
            // from getResults.
            currentResults = (List)getAllCompletedProcesses(wfqStatement, wfqStatement.getProcessType());
        } else if (wfqStatement.getProcess() == 1L) {
            if (traceLogger.isLoggable(Level.DEBUG_MAX)){
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getResults", "Getting pending processes...");
            }
            currentResults = (List)getAllPendingProcesses(wfqStatement, wfqStatement.getProcessType());
        } else if (wfqStatement.getProcess() == 2L) {
            if (traceLogger.isLoggable(Level.DEBUG_MAX)){
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getResults", "Getting pending and completed processes...");
            }
            currentResults = (List)getAllPendingAndCompletedProcesses(wfqStatement);
        }
        // A process code other than 0, 1 or 2 runs no query and returns whatever was stored
        // before.
        return currentResults;
    }

    /** (non-Javadoc)
     * @see com.ibm.itim.apps.ejb.organization.PagerWrapper#reverse()
     */
    protected void reverse()
    {
        if (traceLogger.isLoggable(Level.DEBUG_MAX)){
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "reverse", "Reversing the set read.");
        }
        // Reverses the stored page in place; throws NullPointerException if no results have been
        // fetched yet.
        Collections.reverse(currentResults);
    }

}
