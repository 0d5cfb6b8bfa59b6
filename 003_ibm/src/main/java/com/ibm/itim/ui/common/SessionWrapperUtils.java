package com.ibm.itim.ui.common;

import com.ibm.psw.wcl.core.AContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Creates, retrieves and destroys the <code>SessionWrapper</code> of
 * the current task. The wrapper is stored in the session under the
 * current task id and cached as a request attribute.
 */
public class SessionWrapperUtils {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) " //$NON-NLS-1$
    + "COPYRIGHT Example Corp. 2005 The source code for this program is not published or " //$NON-NLS-1$
    + "otherwise divested of its trade secrets, irrespective of what has been deposited with " //$NON-NLS-1$
    + "the U.S. Copyright Office."; //$NON-NLS-1$

    private SessionWrapperUtils() {
    }

    /**
     * Creates a new wrapper for the current task, destroying any existing one.
     */
    public static SessionWrapper createSessionWrapper( final HttpServletRequest request ) {
        final HttpSession session = request.getSession();
        final String taskId = PSUtils.getCurrentTaskId( session );
        // The wrapper is stored under the bare task id, the same key that SessionWrapper instances
        // append to their attribute names.
        SessionWrapper wrapper = (SessionWrapper)session.getAttribute( taskId );

        if ( wrapper != null ) {
            // Destroying the old wrapper also removes every attribute it managed, so a new wrapper
            // always starts empty.
            wrapper.destroy();
        }

        wrapper = new SessionWrapper( session, taskId );

        //and finally, put the SessionWrapper in the correct
        //space for retrieval by other classes:
        session.setAttribute( taskId, wrapper );
        // Caching the wrapper on the request lets later getSessionWrapper calls in the same
        // request skip the session lookup.
        request.setAttribute( "session_wrapper", wrapper );
        
        return wrapper;
    }

    /**
     * @see com.ibm.psw.wcl.core.AContext#getRequest
     */
    public static SessionWrapper createSessionWrapper( final AContext context ) {
        return createSessionWrapper( (HttpServletRequest)context.getRequest() );
    }

    /**
     * Returns the wrapper for the current task, creating it if none exists.
     */
    public static SessionWrapper getSessionWrapper( final HttpServletRequest request ) {
        // Any wrapper cached on the request is returned even if the current task id has changed
        // during the request.
        SessionWrapper wrapper = (SessionWrapper)request.getAttribute( "session_wrapper" );

        if ( wrapper == null ) {
            final HttpSession session = request.getSession();
            final String taskId = PSUtils.getCurrentTaskId( session );
            
            wrapper = (SessionWrapper)session.getAttribute( taskId );

            if ( wrapper == null ) {
                wrapper = createSessionWrapper( request );
            }
            
            request.setAttribute( "session_wrapper", wrapper );
        }

        return wrapper;
    }
    
    /**
     * @see com.ibm.psw.wcl.core.AContext#getRequest
     */
    public static SessionWrapper getSessionWrapper( final AContext context ) {
        return getSessionWrapper( (HttpServletRequest)context.getRequest() );
    }

    /**
     * Destroys the wrapper for the current task, if any.
     */
    public static void destroySessionWrapper( final HttpServletRequest request ) {
        final HttpSession session = request.getSession();
        final String taskId = PSUtils.getCurrentTaskId( session );
        final SessionWrapper wrapper = (SessionWrapper)session.getAttribute( taskId );
        
        if ( wrapper != null ) {
            wrapper.destroy();

            // The wrapper is destroyed before its bindings are removed, so its managed attributes
            // are cleared from the session first.
            session.removeAttribute( taskId );
            request.removeAttribute( "session_wrapper" );
        }
    }

    /**
     * @see com.ibm.psw.wcl.core.AContext#getRequest
     */
    public static void destroySessionWrapper( final AContext context ) {
        destroySessionWrapper( (HttpServletRequest)context.getRequest() );
    }
}
