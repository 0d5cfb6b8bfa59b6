// Stand-in for the object scopes of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.scope;

import com.ibm.psw.wcl.core.AContext;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Names of the scopes an object (a listener, a model) can be kept in, and the lookup of an object
 * by scope and id.
 */
public final class ScopeConstants {

    public static final String REQUEST = "request";
    public static final String SESSION = "session";
    public static final String APPLICATION = "application";

    private ScopeConstants() {
    }

    /** The scope named by a tag attribute ("r", "request", "s", "session", "a", "application"). */
    public static String getScopeUtilValue(String scope) {
        if (scope == null || scope.length() == 0) {
            return null;
        }
        switch (Character.toLowerCase(scope.charAt(0))) {
        case 'r': return REQUEST;
        case 's': return SESSION;
        case 'a': return APPLICATION;
        default: return scope;
        }
    }

    /** The object kept under the id in the scope, or null. */
    public static Object lookup(AContext context, String scope, String id) {
        scope = getScopeUtilValue(scope);
        if (context == null || scope == null || id == null) {
            return null;
        }
        if (REQUEST.equals(scope)) {
            ServletRequest r = context.getRequest();
            return r == null ? null : r.getAttribute(id);
        }
        if (SESSION.equals(scope)) {
            HttpSession s = context.getSession();
            return s == null ? null : s.getAttribute(id);
        }
        if (APPLICATION.equals(scope)) {
            ServletContext sc = context.getServletContext();
            return sc == null ? null : sc.getAttribute(id);
        }
        return null;
    }
}
