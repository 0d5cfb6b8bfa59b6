/*
 * Stops a DeltaSynchronize thread from a separate thread: run calls its exit method, then joins
 * it, so run returns only once that thread has ended.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

/**
 * Hook for stopping the delta sync service on system shutdown.
 */
public class ShutDownHook extends Thread {
    /**
     * Set once by the constructor; run dereferences it without a check, so it must not be null.
     */
    private DeltaSynchronize m_dSynchronize = null;
    
    private static final String CLASS_NAME = ShutDownHook.class.getName() ;
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( ShutDownHook.class ) ;
    
    ShutDownHook (DeltaSynchronize dSynchronize) {
        m_dSynchronize = dSynchronize;
    }
    
    public void run () {
        traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "run", "ShutDown signal detected:  Shutting down." ) ;
        try {
            m_dSynchronize.exit ();
            // Wait for the DeltaSynchronize thread to exit.
            m_dSynchronize.join();
        } catch(InterruptedException e) {
            // An interrupt during join is traced, and run then returns without waiting any
            // further.
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "run", e, e.getMessage() ) ;
        }
    }

}
