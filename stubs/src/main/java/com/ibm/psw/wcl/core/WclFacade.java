// Stand-in for the request facade of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.renderer.DefaultRendererFactory;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.core.skin.Skin;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * What a servlet or JSP uses to run a page for a session: it makes the trigger and rendering
 * contexts (with the session's renderers and skin), hands a post back to the page, follows the
 * forward or redirect path the listeners set, and otherwise writes the page as HTML.
 */
public class WclFacade implements Serializable {

    /** The session attribute the facade is kept under. */
    public static final String SESSION_KEY = "wcl.facade";

    private final transient IRendererFactory rendererFactory = new DefaultRendererFactory();
    private ISkin skin = new Skin();

    /** The session's facade, made on first use. */
    public static WclFacade get(HttpSession session) {
        synchronized (session) {
            WclFacade f = (WclFacade) session.getAttribute(SESSION_KEY);
            if (f == null) {
                f = new WclFacade();
                session.setAttribute(SESSION_KEY, f);
            }
            return f;
        }
    }

    public ISkin getSkin() {
        return skin;
    }

    public void setSkin(ISkin skin) {
        this.skin = skin;
    }

    public IRendererFactory getRendererFactory() {
        return rendererFactory;
    }

    public TriggerContext createTriggerContext(HttpServletRequest request, ServletContext servletContext) {
        return new TriggerContext(request, servletContext);
    }

    public RenderingContext createRenderingContext(HttpServletRequest request, HttpServletResponse response,
            ServletContext servletContext) {
        return new RenderingContext(request, response, servletContext, rendererFactory, skin);
    }

    /**
     * Serves a request for the page: a post back (one naming a trigger) is handed to the page;
     * then the forward or redirect path set by the listeners is followed, or else the page is
     * written.
     */
    public void service(AWPage page, HttpServletRequest request, HttpServletResponse response,
            ServletContext servletContext) throws IOException, ServletException {
        if (request.getParameter(AWPage.TRIGGER_PARAMETER) != null) {
            TriggerContext tc = createTriggerContext(request, servletContext);
            page.handleTrigger(tc);
            if (tc.getRedirectPath() != null) {
                String path = tc.getRedirectPath();
                response.sendRedirect(response.encodeRedirectURL(path));
                return;
            }
            if (tc.getForwardPath() != null) {
                request.getRequestDispatcher(tc.getForwardPath()).forward(request, response);
                return;
            }
        }
        render(page, request, response, servletContext);
    }

    /** Writes the page as an HTML document. */
    public void render(AWPage page, HttpServletRequest request, HttpServletResponse response,
            ServletContext servletContext) throws IOException, ServletException {
        IOutput out;
        try {
            out = page.getOutput(createRenderingContext(request, response, servletContext));
        } catch (RendererException e) {
            throw new ServletException(e);
        }
        response.setContentType("text/html; charset=UTF-8");
        Writer w = response.getWriter();
        out.write(w);
        w.flush();
    }
}
