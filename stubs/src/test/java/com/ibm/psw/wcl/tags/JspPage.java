package com.ibm.psw.wcl.tags;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.Tag;

/**
 * Test helper: one request of a JSP page in a browser session, run as a JSP container runs its
 * tags (page context and parent set, attributes, doStartTag, the body unless skipped, doEndTag).
 */
class JspPage extends PageContext {

    /** The attributes of the session, kept from request to request. */
    static class Session {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(JspPage.class.getClassLoader(),
            new Class[] {HttpSession.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getAttribute": return attributes.get(args[0]);
                case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                case "removeAttribute": attributes.remove(args[0]); return null;
                case "getAttributeNames": return Collections.enumeration(attributes.keySet());
                default: return null;
                }
            });
    }

    interface Body {
        void run() throws JspException;
    }

    private final Map<String, Object> pageAttributes = new HashMap<String, Object>();
    private final Map<String, Object> requestAttributes = new HashMap<String, Object>();
    private final Session session;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    final StringWriter written = new StringWriter();
    String redirect;
    String forward;

    JspPage(Session session, String... params) {
        this.session = session;
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        request = (HttpServletRequest) Proxy.newProxyInstance(JspPage.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getParameter": return p.get(args[0]);
                case "getParameterValues": return p.containsKey(args[0]) ? new String[] {p.get(args[0])} : null;
                case "getParameterNames": return Collections.enumeration(p.keySet());
                case "getRequestURI": return "/console/profile.jsp";
                case "getContextPath": return "/console";
                case "getLocale": return Locale.ENGLISH;
                case "getSession": return session.session;
                case "getAttribute": return requestAttributes.get(args[0]);
                case "setAttribute": requestAttributes.put((String) args[0], args[1]); return null;
                default: return null;
                }
            });
        response = (HttpServletResponse) Proxy.newProxyInstance(JspPage.class.getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "encodeURL":
                case "encodeRedirectURL": return args[0];
                case "sendRedirect": redirect = (String) args[0]; return null;
                default: return null;
                }
            });
    }

    /** Runs the tag (its attributes already set) inside the parent, the body between its start and end. */
    <T extends Tag> int run(T tag, Tag parent, Body body) throws JspException {
        tag.setPageContext(this);
        tag.setParent(parent);
        if (tag.doStartTag() != Tag.SKIP_BODY && body != null) {
            body.run();
        }
        return tag.doEndTag();
    }

    private Map<String, Object> scope(int scope) {
        switch (scope) {
        case REQUEST_SCOPE: return requestAttributes;
        case SESSION_SCOPE: return session.attributes;
        case APPLICATION_SCOPE: return Collections.emptyMap();
        default: return pageAttributes;
        }
    }

    public void setAttribute(String name, Object value) {
        setAttribute(name, value, PAGE_SCOPE);
    }

    public void setAttribute(String name, Object value, int scope) {
        scope(scope).put(name, value);
    }

    public Object getAttribute(String name) {
        return getAttribute(name, PAGE_SCOPE);
    }

    public Object getAttribute(String name, int scope) {
        return scope(scope).get(name);
    }

    public Object findAttribute(String name) {
        for (int s : new int[] {PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE}) {
            if (scope(s).containsKey(name)) {
                return scope(s).get(name);
            }
        }
        return null;
    }

    public void removeAttribute(String name) {
        pageAttributes.remove(name);
        requestAttributes.remove(name);
        session.attributes.remove(name);
    }

    public void removeAttribute(String name, int scope) {
        scope(scope).remove(name);
    }

    public int getAttributesScope(String name) {
        return 0;
    }

    public Enumeration<String> getAttributeNamesInScope(int scope) {
        return Collections.enumeration(scope(scope).keySet());
    }

    public JspWriter getOut() {
        return new JspWriter(0, false) {
            public void write(char[] b, int off, int len) {
                written.write(b, off, len);
            }
            public void newLine() { written.write('\n'); }
            public void print(boolean b) { written.write(String.valueOf(b)); }
            public void print(char c) { written.write(c); }
            public void print(int i) { written.write(String.valueOf(i)); }
            public void print(long l) { written.write(String.valueOf(l)); }
            public void print(float f) { written.write(String.valueOf(f)); }
            public void print(double d) { written.write(String.valueOf(d)); }
            public void print(char[] s) { written.write(s, 0, s.length); }
            public void print(String s) { written.write(String.valueOf(s)); }
            public void print(Object o) { written.write(String.valueOf(o)); }
            public void println() { newLine(); }
            public void println(boolean x) { print(x); newLine(); }
            public void println(char x) { print(x); newLine(); }
            public void println(int x) { print(x); newLine(); }
            public void println(long x) { print(x); newLine(); }
            public void println(float x) { print(x); newLine(); }
            public void println(double x) { print(x); newLine(); }
            public void println(char[] x) { print(x); newLine(); }
            public void println(String x) { print(x); newLine(); }
            public void println(Object x) { print(x); newLine(); }
            public void clear() { written.getBuffer().setLength(0); }
            public void clearBuffer() { clear(); }
            public void flush() { }
            public void close() { }
            public int getRemaining() { return 0; }
        };
    }

    public HttpSession getSession() {
        return session.session;
    }

    public ServletRequest getRequest() {
        return request;
    }

    public ServletResponse getResponse() {
        return response;
    }

    public void forward(String path) {
        forward = path;
    }

    public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) {
    }

    public void release() {
    }

    public Object getPage() {
        return this;
    }

    public Exception getException() {
        return null;
    }

    public ServletConfig getServletConfig() {
        return null;
    }

    public ServletContext getServletContext() {
        return null;
    }

    public void include(String path) {
    }

    public void include(String path, boolean flush) {
    }

    public void handlePageException(Exception e) throws IOException {
        throw new IOException(e);
    }

    public void handlePageException(Throwable t) throws IOException {
        throw new IOException(t);
    }

    public ExpressionEvaluator getExpressionEvaluator() {
        return null;
    }

    public VariableResolver getVariableResolver() {
        return null;
    }

    public ELContext getELContext() {
        return null;
    }
}
