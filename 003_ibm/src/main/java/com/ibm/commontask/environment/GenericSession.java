package com.ibm.commontask.environment;

import java.util.Enumeration;

import javax.portlet.PortletSession;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The session of a console request in either environment: an HTTP session that, in a portlet,
 * also gives the portlet session and remembers the page to show next (a portlet cannot forward).
 */
public class GenericSession implements HttpSession {

    /** Session attribute holding the page set by setNextPage. */
    public static final String NEXT_PAGE = "com.ibm.commontask.environment.nextPage";

    /**
     * Every HttpSession call goes to this session and attributes live here. Because of that,
     * separate wrappers over one session share state, including the next page.
     */
    private final HttpSession session;

    /**
     * Null in a servlet.
     */
    private final PortletSession portletSession;

    public GenericSession(HttpSession session) {
        this(session, null);
    }

    public GenericSession(HttpSession session, PortletSession portletSession) {
        this.session = session;
        this.portletSession = portletSession;
    }

    public HttpSession getHttpSession() {
        return session;
    }

    /** The portlet session, or null in a servlet. */
    public PortletSession getPortletSession() {
        return portletSession;
    }

    /** Remembers the page (URL) the portlet shows when it renders next. */
    public void setNextPage(String url) {
        // Stored in the HTTP session rather than in this wrapper, so the page is still there when
        // the next request builds a new wrapper. A null url removes the attribute, as HttpSession
        // defines.
        session.setAttribute(NEXT_PAGE, url);
    }

    public String getNextPage() {
        // Null when no page is set. Fails with ClassCastException if something other than a String
        // was stored under NEXT_PAGE.
        return (String) session.getAttribute(NEXT_PAGE);
    }

    public long getCreationTime() {
        return session.getCreationTime();
    }

    public String getId() {
        return session.getId();
    }

    public long getLastAccessedTime() {
        return session.getLastAccessedTime();
    }

    public ServletContext getServletContext() {
        return session.getServletContext();
    }

    public void setMaxInactiveInterval(int interval) {
        session.setMaxInactiveInterval(interval);
    }

    public int getMaxInactiveInterval() {
        return session.getMaxInactiveInterval();
    }

    /** @deprecated as in HttpSession */
    public javax.servlet.http.HttpSessionContext getSessionContext() {
        return session.getSessionContext();
    }

    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    /** @deprecated as in HttpSession */
    public Object getValue(String name) {
        return session.getValue(name);
    }

    public Enumeration getAttributeNames() {
        return session.getAttributeNames();
    }

    /** @deprecated as in HttpSession */
    public String[] getValueNames() {
        return session.getValueNames();
    }

    public void setAttribute(String name, Object value) {
        session.setAttribute(name, value);
    }

    /** @deprecated as in HttpSession */
    public void putValue(String name, Object value) {
        session.putValue(name, value);
    }

    public void removeAttribute(String name) {
        session.removeAttribute(name);
    }

    /** @deprecated as in HttpSession */
    public void removeValue(String name) {
        session.removeValue(name);
    }

    public void invalidate() {
        // Ends the HTTP session, and with it the stored next page. The portlet session is not
        // invalidated here.
        session.invalidate();
    }

    public boolean isNew() {
        return session.isNew();
    }
}
