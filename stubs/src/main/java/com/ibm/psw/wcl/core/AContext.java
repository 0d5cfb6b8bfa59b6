// Stand-in for the request context base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.page.IPageManager;
import com.ibm.psw.wcl.core.page.SessionPageManager;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What a rendering or a trigger (a post back) knows of the request it serves.
 */
public abstract class AContext {

    private final ServletRequest request;
    private final ServletContext servletContext;
    private TriggerFactory triggerFactory;

    protected AContext(ServletRequest request, ServletContext servletContext) {
        this.request = request;
        this.servletContext = servletContext;
    }

    public ServletRequest getRequest() {
        return request;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public HttpSession getSession() {
        return request instanceof HttpServletRequest ? ((HttpServletRequest) request).getSession() : null;
    }

    public Locale getLocale() {
        Locale l = request == null ? null : request.getLocale();
        return l == null ? Locale.getDefault() : l;
    }

    public Enumeration getLocales() {
        return request == null ? Collections.enumeration(Collections.singleton(getLocale())) : request.getLocales();
    }

    public String getParameter(String name) {
        return request == null ? null : request.getParameter(name);
    }

    public String[] getParameterValues(String name) {
        return request == null ? null : request.getParameterValues(name);
    }

    public Enumeration getParameterNames() {
        return request == null ? Collections.emptyEnumeration() : request.getParameterNames();
    }

    public String getRemoteAddr() {
        return request == null ? null : request.getRemoteAddr();
    }

    public int getServerPort() {
        return request == null ? 0 : request.getServerPort();
    }

    /** The pages kept for this session. */
    public IPageManager getPageManager() {
        return SessionPageManager.get(getSession());
    }

    /** Makes the URLs that post back to the page of this request. */
    public TriggerFactory getTriggerFactory() {
        if (triggerFactory == null) {
            triggerFactory = new TriggerFactory(request);
        }
        return triggerFactory;
    }
}
