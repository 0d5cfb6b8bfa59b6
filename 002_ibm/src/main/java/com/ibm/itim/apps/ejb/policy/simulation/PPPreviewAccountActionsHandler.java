/*
 * Stages the account actions and account errors that a policy analysis produces into a staging
 * store keyed by an analysis id, and records the analysis lifecycle through PolicyAnalysisDAO.
 * handleActions walks each person's single, ordered-provision and ordered-disallowed actions and
 * account errors, stages each one, and adds their total to the accounts-evaluated count.
 * shouldContinue, and the partition wrapper that createPartitionDataHandler returns, both read the
 * stored analysis state so that work stops once the analysis has ended. The inherited analysisId
 * must be set through setAnalysisId or clone before any other call, because every DAO here is
 * built from it.
 */
package com.ibm.itim.apps.ejb.policy.simulation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.partition.IPartitionDataHandler;
import com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler;
import com.ibm.itim.policy.dynanalysis.AccountAnalysisError;
import com.ibm.itim.policy.dynanalysis.AccountEnforcementAction;
import com.ibm.itim.policy.dynanalysis.IPolicyAnalysisHandler;
import com.ibm.itim.policy.dynanalysis.PersonAccountActions;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisDAO;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisState;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** This class returns all the account actions performed
 *  on behalf of a person.
 */
class PPPreviewAccountActionsHandler
extends AbstractPolicyAnalysisHandler
implements IPolicyAnalysisHandler
{

    /**
     * Class name passed as the source to the trace and message loggers.
     */
    private static final String CLASS_NAME =
    PPPreviewAccountActionsHandler.class.getName();

    /**
     * Trace logger that receives exception detail at DEBUG_MIN.
     */
    private static final PDLogger trace =
    JLogUtil.getTraceLogger( CLASS_NAME );

    /**
     * Message logger used only by shouldContinue, which logs the message id of a failed state
     * read.
     */
    private static final SystemLog messageLogger = SystemLog
            .getInstance();

    /** default Constructor */
    public PPPreviewAccountActionsHandler()
    {
    }

    /**
     * Sets the analysisId field inherited from the base class; every staging and analysis DAO in
     * this class, and the partition wrapper, is built from it.
     */
    public void setAnalysisId(String analysisId)
    {
        this.analysisId = analysisId;
    }

    /** Stages the account actions and errors of each person and records the number evaluated */
    public Object handleActions(Set personAccountActions)
    {

        // One staging DAO per call, bound to this analysis; all four categories below are staged
        // through it.
        PolicyAnalysisStagingDAO dao = new PolicyAnalysisStagingDAO(
        this.analysisId);
        // Running count of every action and error staged in this call; it is written only once,
        // after the loop.
        int totalAccountAction = 0;

        Iterator itr = personAccountActions.iterator();

        try
        {
            // Each element must be a PersonAccountActions, or the cast throws ClassCastException.
            while (itr.hasNext()) {
                PersonAccountActions actions = (PersonAccountActions) itr
                        .next();
                Set singleAccountActions = actions
                        .getSingleAccountActions();
                // Each of the four categories may be null and is then skipped without adding to
                // the count.
                if (singleAccountActions != null) {
                    totalAccountAction += singleAccountActions.size();
                    Iterator itr1 = singleAccountActions.iterator();
                    while (itr1.hasNext()) {
                        AccountEnforcementAction aAction = (AccountEnforcementAction) itr1
                                .next();
                        dao.stageSingleAccountAction(aAction);
                    }
                }

                Set orderedAccountActions = actions
                        .getOrderedAccountActions();
                if (orderedAccountActions != null) {
                    Iterator itr2 = orderedAccountActions.iterator();
                    // The order index restarts at 0 for each person, so it numbers the lists in
                    // the Set's iteration order within that person only.
                    int order = 0;
                    while (itr2.hasNext()) {
                        List orderedActions = (List) itr2.next();
                        // The whole list is staged together with its index; the post-increment
                        // gives the first list 0, the second 1, and so on.
                        dao.stageOrderedProvisionAccountActions(
                                orderedActions, order++);
                        // Counts the actions inside the list, not the list: two lists of 3 and 2
                        // actions add 5.
                        totalAccountAction += orderedActions.size();
                    }
                }

                Set orderedDisallowed = actions
                        .getOrderedDisallowedAccountActions();
                if (orderedDisallowed != null) {
                    Iterator itr2 = orderedDisallowed.iterator();
                    int order = 0;
                    while (itr2.hasNext()) {
                        List orderedActions = (List) itr2.next();
                        // Disallowed ordered actions are staged one by one as single actions, so
                        // no order index is stored with them.
                        for (int i = 0; i < orderedActions.size(); i++)
                            dao
                                    .stageSingleAccountAction((AccountEnforcementAction) orderedActions
                                            .get(i));
                        totalAccountAction += orderedActions.size();
                    }
                }

                // Now handle any other account errors
                Set accountErrors = actions.getAccountErrors();
                if (accountErrors != null) {
                    // Errors count toward the same total as actions, so three errors and five
                    // actions record eight evaluated.
                    totalAccountAction += accountErrors.size();
                    Iterator itr3 = accountErrors.iterator();
                    while (itr3.hasNext()) {
                        AccountAnalysisError error = (AccountAnalysisError) itr3
                                .next();
                        dao.stageAccountAnalysisError(error);
                    }

                }

            }

            // Reached only if every staging call succeeded; when one throws, items already staged
            // remain and the count is not added.
            dao.addAccountsEvaluated(totalAccountAction);
        }
        catch (PolicySimulationException e)
        {
            // The exception is logged and not rethrown, so the caller cannot tell success from
            // failure through the return value.
            StandardExceptionParameters.logException(this, "handleActions",
                    e);
            trace.exception(Level.DEBUG_MIN, this, "handleActions", e);
        }

        // Always returns null, whether staging succeeded or failed.
        return null;

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#onAnalysisUnitCreate()
     */
    @Override
    public void onAnalysisUnitCreate()
    {

        try
        {
            PolicyAnalysisDAO dao = new PolicyAnalysisDAO(analysisId);
            // Counts one more started worker for this analysis; a failure is logged only and the
            // unit goes on.
            dao.incrementStartedWorkersCount();
        }
        catch (PolicyAnalysisException e)
        {
            StandardExceptionParameters.logException(this,
                    "onAnalysisUnitCreate", e);
            trace.exception(Level.DEBUG_MIN, this, "onAnalysisUnitCreate",
                    e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#onAnalysisUnitCreateFail()
     */
    @Override
    public void onAnalysisUnitCreateFail()
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#handleInsignificantChanges()
     */
    @Override
    public Object handleInsignificantChanges()
    {
        // Defers to the base class unchanged.
        return super.handleInsignificantChanges();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#onActionsHandled()
     */
    @Override
    public void onActionsHandled()
    {
        // Defers to the base class unchanged.
        super.onActionsHandled();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#createPartitionDataHandler(com.ibm.itim.partition.IPartitionDataHandler)
     */
    @Override
    public IPartitionDataHandler createPartitionDataHandler(
            IPartitionDataHandler pdh)
    {
        // Wraps the given handler so that partitioning checks this analysis's stored state and
        // writes the failed status for it.
        return new SimulationPartitionWrapper(this.analysisId, pdh);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#shouldContinue()
     */
    @Override
    public boolean shouldContinue()
    {
        PolicyAnalysisDAO dao = new PolicyAnalysisDAO(analysisId);
        // A value of -1 stays in place when the state cannot be read.
        int currentState = -1;
        PolicyAnalysisState as = null;
        try
        {
            as = dao.getState();
            if (as != null)
            {
                currentState = as.getState();
            }
        }
        catch (PolicyAnalysisException e)
        {
            // A failed read leaves as null, so the check below returns false and the run stops.
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "shouldContinue",e);
            messageLogger.logError(CLASS_NAME,"shouldContinue",e.getMessageId());
        }

        // states 5, 6 and 7 end the analysis
        if ((as == null) || (currentState == 5)
                || (currentState == 6)
                || (currentState == 7))
        {
            // A missing or unreadable state also stops the run; any other state value, such as 3,
            // lets it continue.
            return false;
        }

        return true;
    }

    /**
     * Does nothing for this handler.
     */
    public void removeComplianceIssues(DistinguishedName[] accounts)
    {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#clone()
     */
    @Override
    public Object clone()
    {
        // The copy carries only the analysis id; no other inherited state is copied.
        PPPreviewAccountActionsHandler klon = new PPPreviewAccountActionsHandler();
        klon.setAnalysisId(this.analysisId);

        return klon;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.policy.dynanalysis.AbstractPolicyAnalysisHandler#onPartitioningComplete()
     */
    @Override
    public void onPartitioningComplete()
    {
        try
        {
            PolicyAnalysisDAO dao = new PolicyAnalysisDAO(analysisId);
            // Writes status 9 to the analysis record once partitioning finishes; a failure is
            // logged only.
            dao.updateStatus(9);

        }
        catch (PolicyAnalysisException e)
        {
            StandardExceptionParameters.logException(this,
                    "onPartitioningComplete", e);
            trace.exception(Level.DEBUG_MIN, this, "onPartitioningComplete",
                    e);
        }
    }

}
