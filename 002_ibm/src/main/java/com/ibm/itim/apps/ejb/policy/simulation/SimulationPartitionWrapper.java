/*
 * Decorates an IPartitionDataHandler for one analysis id, forwarding every callback to the wrapped
 * handler. Two calls do extra work: shouldPartitioningContinue first reads the stored analysis
 * state and stops when it is missing or aborted, and partitioningFailed writes status 7 before
 * forwarding. Errors from PolicyAnalysisDAO in those two calls are rethrown as
 * PartitionFailureException, carrying the message id and tokens.
 */
package com.ibm.itim.apps.ejb.policy.simulation;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.partition.IPartitionDataHandler;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisDAO;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisState;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;

/**
 * This class wraps the partition data handler to support partition tracking
 */
public class SimulationPartitionWrapper implements IPartitionDataHandler
{
    private static final PDLogger trace =
    JLogUtil.getTraceLogger( SimulationPartitionWrapper.class );

    /**
     * Analysis whose stored state and status this wrapper reads and writes.
     */
    private String analysisId = null;

    /**
     * Wrapped handler that every callback is forwarded to; it must be non-null, or each call
     * throws NullPointerException.
     */
    private IPartitionDataHandler handler = null;

    /**
     * Private, so code outside the class has to supply both an id and a handler.
     */
    @SuppressWarnings("unused")
    private SimulationPartitionWrapper()
    {
    }

    public SimulationPartitionWrapper(String analysisId, IPartitionDataHandler pdh)
    {
        this.analysisId = analysisId;
        this.handler = pdh;
    }

    /**
     * Continuation of partitioning depends on whether the policy analysis has been aborted
     * or not; the result is AND'd with the return from the wrapped handler's
     * shouldPartitioningContinue method.
     */
    public boolean shouldPartitioningContinue()
    throws PartitionException
    {
        if (trace.isLoggable( Level.DEBUG_MAX ))
        {
            trace.entry( Level.DEBUG_MAX, this, "shouldPartitioningContinue" );
        }

        boolean continuePartitioning = true;

        try
        {
            PolicyAnalysisDAO pdao = new PolicyAnalysisDAO(analysisId);
            PolicyAnalysisState state = pdao.getState();

            // A null state stops partitioning; otherwise partitioning continues unless the
            // analysis is aborted.
            continuePartitioning = ((state == null) ? false : !state.isAborted());

        }
        catch (PolicyAnalysisException e)
        {
            if(trace.isLoggable(Level.DEBUG_MIN))
            {
                trace.exception(Level.DEBUG_MIN, this,
                    "shouldPartitioningContinue", e);
            }

            StandardExceptionParameters sep =
                new StandardExceptionParameters(e);
            // A DAO failure aborts the check with a partition failure instead of guessing whether
            // to continue.
            throw new PartitionFailureException( sep.getMessageId(), sep.getTokens());
        }

        // Short-circuit: when the analysis has stopped, the wrapped handler is never asked, so an
        // aborted analysis returns false on its own.
        boolean returnValue = continuePartitioning && handler.shouldPartitioningContinue();

        if (trace.isLoggable( Level.DEBUG_MAX ))
        {
            trace.exit( Level.DEBUG_MAX, this, "shouldPartitioningContinue", returnValue );
        }

        return returnValue;
    }

    public void handlePartition(Collection data)
    throws PartitionException
    {
        // Passes the partition straight to the wrapped handler.
        handler.handlePartition(data);
    }

    public void partitioningStarted()
    throws PartitionFailureException
    {
        // Lifecycle notices here and below are forwarded unchanged.
        handler.partitioningStarted();
        return;
    }

    public void partitioningCompleted()
    throws PartitionFailureException
    {
        handler.partitioningCompleted();

        return;
    }

    public void partitioningStopped()
    throws PartitionFailureException
    {
        handler.partitioningStopped();
        return;
    }

   /**
    * Marks the analysis as failed (status 7) and passes the failure on to the wrapped handler
    */
   public void partitioningFailed(ITIMException itime)
   throws PartitionFailureException
   {
       if (trace.isLoggable( Level.DEBUG_MAX ))
       {
           trace.entry( Level.DEBUG_MAX, this, "partitioningFailed", itime );
       }

       try
       {
           PolicyAnalysisDAO dao = new PolicyAnalysisDAO(analysisId);
           // The status is written first, so if updateStatus throws, the wrapped handler's
           // partitioningFailed is never called.
           dao.updateStatus(7);
           handler.partitioningFailed(itime);
       }
       catch (PolicyAnalysisException e)
       {
           if (trace.isLoggable( Level.DEBUG_MIN ))
           {
               trace.exception(Level.DEBUG_MIN, this, "shouldPartitioningContinue", e);
           }

           StandardExceptionParameters sep = new StandardExceptionParameters(e);
           // Only DAO errors are converted here; a PartitionFailureException from the wrapped
           // handler passes through as it is.
           throw new PartitionFailureException( sep.getMessageId(), sep.getTokens());
       }

       if (trace.isLoggable( Level.DEBUG_MAX ))
       {
           trace.exit( Level.DEBUG_MAX, this, "partitioningFailed" );
       }

       return;

   }

}
