// Stand-in for the page manager of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.page;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.WComponent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Page manager kept in the session (a fresh one when there is no session).
 */
public class SessionPageManager implements IPageManager, Serializable {

    static final String SESSION_KEY = "wcl.pageManager";

    private final Map pages = new HashMap();
    private final Map scopes = new HashMap();

    public static IPageManager get(HttpSession session) {
        if (session == null) {
            return new SessionPageManager();
        }
        synchronized (session) {
            IPageManager pm = (IPageManager) session.getAttribute(SESSION_KEY);
            if (pm == null) {
                pm = new SessionPageManager();
                session.setAttribute(SESSION_KEY, pm);
            }
            return pm;
        }
    }

    private static String idOf(Object page) {
        return page instanceof WComponent ? ((WComponent) page).getID() : String.valueOf(page);
    }

    public synchronized void registerPage(AContext context, Object page, Object pageScope) {
        if (page == null) {
            return;
        }
        pages.put(idOf(page), page);
        scopes.put(idOf(page), pageScope);
    }

    public synchronized void deregisterPage(AContext context, Object page, boolean destroy) {
        if (page == null) {
            return;
        }
        pages.remove(idOf(page));
        scopes.remove(idOf(page));
        if (destroy && page instanceof WComponent) {
            ((WComponent) page).destroy();
        }
    }

    public synchronized Object getPage(String id) {
        return pages.get(id);
    }

    public synchronized Object getPageScope(Object page) {
        return page == null ? null : scopes.get(idOf(page));
    }
}
