/*
 * Creates and finds the current forward. It stores it under WebForward.SESSION_ID in the canvas
 * context of the session's "mediator" when one exists, otherwise as a session attribute. The
 * lookups differ on a miss. The session overload returns a new CctForward without storing it. The
 * request overload creates and stores one through createWebForward. getWebForward stores a new one
 * in the given context.
 */
package com.ibm.itim.ui.navigation.servlet.basic;

import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.WccMediator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CctForwardFactory extends WebForwardFactory {

    public CctForwardFactory() {
        super();
    }

    public WebForward createWebForward(final HttpServletRequest req) {

        final HttpSession session = req.getSession();

        // Built from the request so its context root matches the running application.
        final WebForward fwd = new CctForward(req);

        final WccMediator mediator = (WccMediator) session.getAttribute("mediator");

        if (mediator != null) {
            final IWccContext wccontext = mediator.getCanvas().getContext();
            wccontext.put(WebForward.SESSION_ID, fwd);
        } else {
            session.setAttribute(WebForward.SESSION_ID, fwd);
        }
        return fwd;
    }

    public WebForward getCurrentWebForward(final HttpSession session) {

        WebForward fwd = null;

        final WccMediator mediator = (WccMediator) session.getAttribute("mediator");

        if (mediator != null) {
            final IWccContext wccontext = mediator.getCanvas().getContext();
            fwd = (WebForward) wccontext.get(WebForward.SESSION_ID);
        } else {
            fwd = (WebForward) session.getAttribute(WebForward.SESSION_ID);
        }

        // This fallback is not stored and uses the default "/itim" root, so each call on a miss
        // returns a different object.
        if (fwd == null)
            fwd = new CctForward();

        return fwd;
    }

    public WebForward getCurrentWebForward(final HttpServletRequest req) {

        WebForward fwd = null;

        final HttpSession session = req.getSession();

        final WccMediator mediator = (WccMediator) session.getAttribute("mediator");

        if (mediator != null) {
            final IWccContext wccontext = mediator.getCanvas().getContext();

            fwd = (WebForward) wccontext.get(WebForward.SESSION_ID);
            if (fwd == null) {
                fwd = createWebForward(req);
                // createWebForward has already put the new forward in this same context; this put
                // stores it again under the same key.
                wccontext.put(WebForward.SESSION_ID, fwd);
            }

        } else {

            fwd = (WebForward) session.getAttribute(WebForward.SESSION_ID);
            if (fwd == null)
                fwd = createWebForward(req);
        }

        if (fwd == null)
            fwd = new CctForward();

        return fwd;
    }

    public WebForward getWebForward(final IWccContext context) {
        // Uses the given context directly, without consulting the session or mediator.
        WebForward wf = (WebForward) context.get(WebForward.SESSION_ID);
        if (wf == null) {
            wf = new CctForward();
            context.put(WebForward.SESSION_ID, wf);
        }

        return wf;
    }
}
