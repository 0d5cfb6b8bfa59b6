package com.ibm.daml.jndi;

import com.ibm.itimagent.BoundedBuffer;

//
//* This class represents a queue of responses from a DAML search operation.
//*
//*
class DAMLContextSearchResponseStore
{
    /**
     * get compares against this marker by reference. Only this constant ends the stream, and a
     * separately built string with the same text would be handed out as a response.
     */
    private static final String STORE_EOF = "*EOF";

    private BoundedBuffer         store;
    /**
     * Set by get on the consuming thread and read by put on the producing thread, so it is
     * volatile.
     */
    private volatile boolean      searchRespDone;
    public static final int       DEFAULT_MAX_SIZE = 100;
    private boolean               bCancelled       = false;
    private Object                lookAhead        = null;   // element taken by hasMore for the next get
    private static final String   NO_RESPONSE_FOUND        = "com.ibm.daml.jndi.DAMLContextSearchResponseStore.NO_RESPONSE_FOUND";
    private static final String   NO_RESPONSE_CODE_FOUND   = "com.ibm.daml.jndi.DAMLContextSearchResponseStore.NO_RESPONSE_CODE_FOUND";

    //
    // Constructor: Contruct a new queue with default size.
    //
    DAMLContextSearchResponseStore()
    {
        this(DEFAULT_MAX_SIZE);
        return;
    }

    //
    // Constructor: Contruct a new queue with the specified size.
    //
    DAMLContextSearchResponseStore(int iSize)
    {
        this.store = new BoundedBuffer(iSize);
        this.searchRespDone = false;
        return;
    }

    //
    // This method returns the next queue element or throws an exception for
    // the caller if the queue contained an exception.
    //
    Object get() throws javax.naming.NamingException
    {
        // An element already taken by hasMore is handed out first, so hasMore followed by get
        // yields that element exactly once.
        Object result = lookAhead;
        if (result != null)
        {
            lookAhead = null;
            return result;
        }

        // Return null when caller calls get while the 'done' xml EOF marker has been
        // previously seen.
        if (searchRespDone)
        {
            // After the end marker, every later get returns null without blocking on the buffer.
            return null;
        }

        // Block on queue until next queue element is available.
        Object object = null;
        try
        {
            object = store.take();
            // One of the last messages put in the store will be the element with this
            // value. This is a marker from the parser telling us that the entire xml
            // response message has been received.
            if (object == STORE_EOF)
            {
                // From here on put drops everything, including any exception queued afterwards by
                // setLdapResponse.
                searchRespDone = true;
                object = null;
            }
        }
        catch (InterruptedException oE)
        {
            // Return thread interruption occured to caller.
            com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, this,
                    "get", "returning caught InterruptedException");
            // The interruption is handled like a queued exception below, so the caller receives it
            // wrapped in a DAMLNamingException.
            object = oE;
        }

        // Test if an exception object was queued for the caller of get()
        if (object instanceof Exception)
        {
            Exception savedExep = (Exception)object;

            com.ibm.itimagent.logging.Logger.getInstance()
                    .logText(com.ibm.log.Level.DEBUG_MIN, this, "get",
                             "re-throwing pending exception (current store size = " + store.size()
                                     + "): " + savedExep.getMessage());

            // NamingExceptions pass through unchanged. Any other type, such as a parse error
            // stored by storeParsingException, is wrapped, so callers of get only handle
            // NamingException.
            if (savedExep instanceof javax.naming.NamingException)
            {
                throw (javax.naming.NamingException)savedExep;
            }
            throw new com.ibm.daml.exception.DAMLNamingException(savedExep.getMessage(), savedExep);
        }
        // Currently, just assume it's a Response object!
        result = object;
        return(result);
    }

    //
    // This method adds the specified object to the response store.
    //
    void put(Object object)
    {
        // Stop putting elements in the queue if search response done or if the recon was
        // cancelled.
        if (searchRespDone || bCancelled)
        {
            // Once either flag is set, objects are dropped without blocking, so a producer cannot
            // hang on a full buffer nobody will drain.
            return;
        }

        // Block on queue insert until queue space is available.
        try
        {
            // With the default size the parser can run at most 100 elements ahead of the consumer.
            store.put(object);
        }
        catch (InterruptedException oE)
        {
            // Restore the caught thread interruption for the caller.
            com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, this,
                    "put", "re-raising caught InterruptedException");
            // The object is not queued in this case; only the interrupt flag is set again.
            Thread.currentThread().interrupt();
        }
        return;
    }

    //
    // Calling this method will keep the store from adding elements.
    //
    synchronized void setCancelled()
    {
        com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MID, this,
                   "setCancelled", "Entry");
        bCancelled = true;
        // The flag is set before the buffer is closed, so a later put returns early instead of
        // touching the closed buffer.
        store.close();
    }

    //
    // This method returns true if setCancelled has been called.
    //
    boolean isCancelled()
    {
        return(bCancelled);
    }

    void logMetrics()
    {
        store.logMetrics();
        return;
    }

    //
    // This method adds exception messages based on the contents of the
    // DAML ldap response.
    //
    void setLdapResponse(com.ibm.daml.model.Response response)
    {
        javax.naming.NamingException exception = null;

        if (response == null)
        {
            com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MID, this,
                    "setLdapResponse", "null response");
            // A missing response is queued as an exception, so the consumer's get reports it as a
            // NamingException.
            exception = new com.ibm.daml.exception.DAMLNamingException(NO_RESPONSE_FOUND, new Object[0]);
        }
        else
        {
            String sResultCode = response.getResultCode();
            com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MID, this,
                                                          "setLdapResponse", "resultCode = " + sResultCode
                                 + (searchRespDone ? " -- will be ignored, EOF already returned"
                                 			 : ( bCancelled ?
                                 					 " -- recon already cancelled(aborted)" : "" ) ));
            // A null result code has its own message key. Otherwise DAMLContext maps the trimmed
            // response type and code, and a null from that mapping queues nothing.
            if (sResultCode == null)
                exception = new com.ibm.daml.exception.DAMLNamingException(NO_RESPONSE_CODE_FOUND, new Object[0]);
            else
                exception = com.ibm.daml.jndi.DAMLContext.mapResultCodeToException(
                              response.getResponseType().trim(), sResultCode, response.getErrMessage());
        }
        if (exception != null)
            put(exception);
        return;
    }

    /**
     * Parse errors are queued behind elements already stored, so the consumer sees them in order
     * from get.
     */
    void storeParsingException(Exception oE)
    {
        com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MAX, this,
                   "storeParsingException", "Storing exception: " + oE.toString());
        put(oE);
        return;
    }


    /**
     * The end marker goes through put, so it is dropped if the store is already cancelled or done.
     */
    synchronized void setLastDataReceived()
    {
        com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MAX, this,
                                       "setLastDataReceived", "Entry");
        put(STORE_EOF);
        return;
    }

    /**
     * This can block like get. A queued exception is thrown here instead of at the next get, and
     * it is consumed by this call.
     */
    boolean hasMore() throws javax.naming.NamingException
    {
        // Looks at the next element, so that false follows the last entry and not the end marker.
        if (lookAhead == null)
            lookAhead = get();
        return( lookAhead != null );
    }

}
