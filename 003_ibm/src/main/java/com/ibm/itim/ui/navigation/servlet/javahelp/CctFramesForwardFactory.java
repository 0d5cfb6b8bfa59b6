/*
 * Creates CctFramesForward instances and stores and retrieves the current one under the key
 * info.current.page. When the session holds a mediator, the forward is kept in the mediator
 * canvas's context; otherwise it is kept as a session attribute. Lookups through
 * getCurrentWebForward make the same mediator test to choose where to read.
 */
package com.ibm.itim.ui.navigation.servlet.javahelp;

import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.WccMediator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CctFramesForwardFactory extends WebForwardFactory {

    public WebForward createWebForward(HttpServletRequest req) {
        HttpSession session = req.getSession();
        WebForward webforward = new CctFramesForward(req);

        WccMediator mediator = (WccMediator)session.getAttribute("mediator");
        if (mediator != null) {
            IWccContext wccontext = mediator.getCanvas().getContext();
            // Each call overwrites the stored entry, so the newest forward becomes the current
            // one.
            wccontext.put("info.current.page", webforward);
        } else {
            session.setAttribute("info.current.page", webforward);
        }
        return webforward;
    }

    public WebForward getCurrentWebForward(HttpSession session) {
        WebForward webforward = null;
        WccMediator mediator = (WccMediator)session.getAttribute("mediator");
        if (mediator != null) {
            IWccContext wccontext = mediator.getCanvas().getContext();
            webforward = (WebForward) wccontext.get("info.current.page");
        } else {
            webforward = (WebForward) session.getAttribute("info.current.page");

        }
        return webforward;
    }

    /**
     * Reads the given context directly, without checking the session for a mediator.
     */
    public WebForward getWebForward(IWccContext context) {
        WebForward webforward = null;
        webforward = (WebForward) context.get("info.current.page");
        return webforward;
    }

    public WebForward getCurrentWebForward(HttpServletRequest req) {
        return getCurrentWebForward(req.getSession());
    }

}
