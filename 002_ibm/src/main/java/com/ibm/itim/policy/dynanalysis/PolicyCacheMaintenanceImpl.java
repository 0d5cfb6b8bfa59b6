/*
 * Clears cached provisioning policy loaders, either for one given session or for every cached
 * session whose analysis state allows it. The bulk pass asks a PolicyAnalysisDAO for each
 * session's state, and clears the cache only when there is no state or the state code is 4, 5, 6
 * or 7. Both methods synchronize on the instance.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.policy.PolicyCacheMaintenanceInterface;
import com.ibm.itim.policy.ProvisioningPolicyLoaderCache;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Iterator;
import java.util.Set;

public class PolicyCacheMaintenanceImpl implements PolicyCacheMaintenanceInterface {

    public synchronized void clearCache() {
        try {
            Set sessionIds = ProvisioningPolicyLoaderCache.getAllSessionIds();
            Iterator it = sessionIds.iterator();
            while ( it.hasNext() ) {
                String sessionId = (String) it.next();
                PolicyAnalysisDAO dao = new PolicyAnalysisDAO( sessionId );
                // A PolicyAnalysisException for any session ends the whole pass; later sessions go
                // unchecked, while caches already cleared stay cleared.
                PolicyAnalysisState analysisState = dao.getState();
                if ( (analysisState == null)
                        || (analysisState.getState() == 6)
                        || (analysisState.getState() == 4)
                        || (analysisState.getState() == 7)
                        || (analysisState.getState() == 5) ) {
                    ProvisioningPolicyLoaderCache.getInstance( sessionId ).clear();
                }
            }
        } catch ( PolicyAnalysisException e ) {
            PDLogger trace = JLogUtil.getTraceLogger( AbstractPolicyAnalysisHandler.class );
            StandardExceptionParameters.logException( this, "clearCache", e );
            trace.exception( Level.DEBUG_MIN, this, "clearCache", e );
        }
    }

    public synchronized void clearCache( String sessionId ) {
        // Clears regardless of the session's analysis state.
        ProvisioningPolicyLoaderCache.getInstance( sessionId ).clear();
    }

}
