// Stand-in for the scoped-object tag base of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.scope.ScopeConstants;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 * A tag whose object (a component, listener, model) is kept in a scope ("page", "request",
 * "session", "application") under an id, so the page built by one request is found by the next.
 */
public abstract class ObjectClassTag extends AWCLTag {

    protected String objectScope;
    protected String objectScopeId;

    public String getObjectScope() {
        return objectScope;
    }

    public void setObjectScope(String objectScope) {
        this.objectScope = objectScope;
    }

    public String getObjectScopeId() {
        return objectScopeId;
    }

    public void setObjectScopeId(String objectScopeId) {
        this.objectScopeId = objectScopeId;
    }

    /** The scope of the tag's own object. */
    protected String getComponentScope() {
        return objectScope;
    }

    /** The object kept under the id in the scope; with no scope, in the first scope that holds one. */
    public Object getObjectFromAnyScope(String scope, String id) {
        if (id == null || pageContext == null) {
            return null;
        }
        return scope == null ? pageContext.findAttribute(id) : pageContext.getAttribute(id, scopeOf(scope));
    }

    /** Keeps the object under the id in the scope (the page's, when none is named). */
    public void putObjectInScope(String scope, String id, Object value) {
        pageContext.setAttribute(id, value, scope == null ? PageContext.PAGE_SCOPE : scopeOf(scope));
    }

    /** The tag's object, from its scope under its object scope id, or null. */
    public Object getComponentFromObjectScope() {
        return getObjectFromAnyScope(getComponentScope(), objectScopeId);
    }

    /** Makes an object of the class and keeps it in the tag's scope under its object scope id. */
    public Object loadClassToScope(Class type, String what) throws JspTagException {
        Object o;
        try {
            o = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new JspTagException("Cannot make the " + what + " of class " + type.getName() + ": " + e);
        }
        if (objectScopeId != null) {
            putObjectInScope(getComponentScope(), objectScopeId, o);
        }
        return o;
    }

    /**
     * The object kept under the object scope id in the object scope; when there is none and a class
     * is named, one of that class made and kept there.
     */
    protected Object findOrLoadObject(String className) throws JspTagException {
        Object o = getComponentFromObjectScope();
        if (o == null && className != null) {
            try {
                o = loadClassToScope(Class.forName(className, true, Thread.currentThread().getContextClassLoader()),
                    "object");
            } catch (ClassNotFoundException e) {
                throw new JspTagException("Error. No class " + className);
            }
        }
        if (o == null) {
            throw new JspTagException("Error. No object under " + objectScopeId + " in the " + objectScope + " scope");
        }
        return o;
    }

    /** Forgets what one use of the tag made; its attributes stay. */
    protected void reset() {
    }

    public void release() {
        super.release();
        reset();
    }

    public int doEndTag() throws JspException {
        reset();
        return EVAL_PAGE;
    }

    static int scopeOf(String scope) {
        String s = ScopeConstants.getScopeUtilValue(scope);
        if (ScopeConstants.REQUEST.equals(s)) {
            return PageContext.REQUEST_SCOPE;
        }
        if (ScopeConstants.SESSION.equals(s)) {
            return PageContext.SESSION_SCOPE;
        }
        if (ScopeConstants.APPLICATION.equals(s)) {
            return PageContext.APPLICATION_SCOPE;
        }
        return PageContext.PAGE_SCOPE;
    }
}
