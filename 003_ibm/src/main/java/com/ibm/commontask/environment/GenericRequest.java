package com.ibm.commontask.environment;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * A console request in either environment: the HTTP request, and in a portlet also the portlet
 * request it came with. Its session is a GenericSession.
 */
public class GenericRequest extends HttpServletRequestWrapper {

    private final PortletRequest portletRequest;

    public GenericRequest(HttpServletRequest request) {
        this(request, null);
    }

    public GenericRequest(HttpServletRequest request, PortletRequest portletRequest) {
        super(request);
        this.portletRequest = portletRequest;
    }

    /** The portlet request, or null in a servlet. */
    public PortletRequest getPortletRequest() {
        return portletRequest;
    }

    /**
     * Creates a session when there is none.
     */
    public HttpSession getSession() {
        return getSession(true);
    }

    public HttpSession getSession(boolean create) {
        HttpSession session = super.getSession(create);
        // Returns null (no session with create false) as it is. A session that is already a
        // GenericSession is not wrapped again.
        if (session == null || session instanceof GenericSession) {
            return session;
        }
        // Each call builds a new wrapper. In a servlet, the portlet session is null; in a portlet,
        // it is fetched with the same create flag.
        return new GenericSession(session, portletRequest != null ? portletRequest.getPortletSession(create) : null);
    }
}
