package com.ibm.itim.remoteservices.ejb.mediation;

/**
 * <P>
 * Objects of this class represent the locking status information of a
 * resource/service: whether it is being reconciled and locked, the requests
 * waiting for it, the reconciliation start time, the service status, the
 * concurrent request counters, the last access time and the restart time.
 * </P>
 */
public final class ServiceLock
{
    // States of a service
    public static final int SERVICE_ALIVE = 0;

    public static final int SERVICE_FAILED = 1;

    public static final int SERVICE_BEING_TESTED = 2;

    /**
     * These restart values share the numbers 0 and 1 with the service states but describe a
     * separate setting.
     */
    public static final int SERVICE_RESTARTING = 1;

    public static final int SERVICE_NOT_RESTARTING = 0;

    /**
     * Negative sentinel meaning no cap on concurrent requests; a requested maximum of 0 is stored
     * as this value.
     */
    public static final int REQUEST_COUNT_UNLIMITED = -1;

    // State of the lock object
    private final String id;

    private final String requestID;

    private final boolean reconciling;

    private final boolean lockService;

    // Lock details
    private final long reconStartTime;

    private final int serviceStatus;

    private final int currentRequestCount;

    private final int maxRequestCount; // -1 means unlimited

    private final long accessTime;

    private final long restartTime;

    // Lock service DN
    private final String resourceDN;

    // Server ID
    private final String serverId;

    /**
     * <code>ServiceLock</code> with the max number of requests unlimited
     *
     * @param id the resource external ID
     */
    private ServiceLock( String id )
    {
        // Used for an unlocked lock with no request cap.
        this( id, ServiceLock.REQUEST_COUNT_UNLIMITED );
    }

    /**
     * Create an unlocked <code>ServiceLock</code> object
     *
     * @param id the resource external ID
     * @param maxRequestCount the maximum request count
     */
    ServiceLock( String id, int maxRequestCount )
    {
        // Unlocked defaults: not reconciling, alive, no requests in flight, zero times and an
        // empty server ID.
        this( id, null, false, false, 0, null, SERVICE_ALIVE, 0, maxRequestCount, 0, 0, "" );
    }

    /**
     * Create a <code>ServiceLock</code> object to represent the locking status
     * of a resource
     *
     * @param id the external ID of the resource contained in the lock
     * @param resourceDN the DN of the lock service
     * @param reconciling whether the resource is being reconciled
     * @param lockService whether the resource is being locked
     * @param reconStartTime the start time of the reconciliation
     * @param requestID the context IDs of the requests waiting for the resource
     * @param serviceStatus the status of the resource
     *        (SERVICE_ALIVE, SERVICE_FAILED, SERVICE_BEING_TESTED)
     * @param currentRequestCount the concurrent request count
     * @param maxRequestCount the maximum request count, 0 is treated as unlimited
     * @param accessTime the last access time
     * @param restartTime the time the service was restarted
     * @param serverId the server the service is associated with
     */
    ServiceLock( String id, String resourceDN, boolean reconciling, boolean lockService,
                 long reconStartTime, String requestID, int serviceStatus,
                 int currentRequestCount, int maxRequestCount,
                 long accessTime, long restartTime, String serverId )
    {
        this.id = id;
        this.resourceDN = resourceDN;
        this.reconciling = reconciling;
        this.lockService = lockService;
        this.requestID = requestID;
        this.serviceStatus = serviceStatus;
        this.reconStartTime = reconStartTime;
        this.currentRequestCount = currentRequestCount;
        // 0 and -1 both mean unlimited, so callers only need to test for REQUEST_COUNT_UNLIMITED.
        this.maxRequestCount = maxRequestCount != 0 ? maxRequestCount : REQUEST_COUNT_UNLIMITED;
        this.accessTime = accessTime;
        this.restartTime = restartTime;
        this.serverId = serverId;
    }

    /**
     * Get the resource external ID of this lock object
     *
     * @return the resource external ID
     */
    public String getID()
    {
        return id;
    }

    /**
     * Get the request context IDs of this lock object
     *
     * @return the request context IDs
     */
    String getRequestID() {
        return requestID;
    }

    /**
     * Check if the resource is locked for reconciliation
     *
     * @return true if the resource is locked for reconciliation
     */
    boolean isLocked()
    {
        // Reconciling without the lock flag set does not count as locked, so requests can still
        // reach the resource.
        return reconciling && lockService;
    }

    /**
     * Check if the resource is being reconciled
     *
     * @return <code>true</code> if the resource is being reconciled,
     *         <code>false</code> otherwise
     */
    boolean isReconciling()
    {
        return reconciling;
    }

    /**
     * Get the start time of the reconciliation
     *
     * @return the time when reconciliation was started on the resource
     */
    long getReconcileStartTime()
    {
        return reconStartTime;
    }

    /**
     * Check if the service is failed or being tested
     * @return true if the service is failed
     */
    boolean isFailed()
    {
        // A service under test is treated as failed, so it receives the same handling as a failed
        // one until its status changes back.
        return (serviceStatus == SERVICE_FAILED) ||
               (serviceStatus == SERVICE_BEING_TESTED);
    }

    /**
     * Get the status of the service
     *
     * @return the service status
     */
    int getStatus()
    {
        return serviceStatus;
    }

    /**
     * Get the time the last request was sent to the resource
     * @return the time the last request was sent to the resource
     */
    long getAccessTime()
    {
        return accessTime;
    }

    /**
     * Get the request counter
     * @return the request counter
     */
    int getCurrentRequestCount()
    {
        return currentRequestCount;
    }

    /**
     * Get the maximum number of requests that can be concurrently
     * sent to a resource
     *
     * @return the maximum number of requests
     */
    int getMaxRequestCount()
    {
        return maxRequestCount;
    }

    /**
     * Get the time the service is restarted
     *
     * @return the time the service is restarted
     */
    long getRestartTime()
    {
        return restartTime;
    }

    /**
     * Get the DN of the lock resource
     *
     * @return the DN of the lock resource
     */
    public String getResourceDN()
    {
        return resourceDN;
    }

    /**
     * Get the ID of the server the service corresponding to this lock is associated with
     *
     * @return the ID of the server
     */
    public String getServerId()
    {
        return serverId;
    }
}
