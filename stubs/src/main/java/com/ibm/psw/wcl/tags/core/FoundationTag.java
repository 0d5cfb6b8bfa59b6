// Stand-in for the page tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLSerializer;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * The outermost tag of a page built from components: the page (named by pageName) is kept in the
 * object scope (the session unless set), so a post back to it (one naming a trigger, "wh") is
 * handed to it before the body runs; a forward or redirect set by its listeners is followed and
 * the rest of the page skipped. Otherwise the tags of the body add their components to the page
 * (the first time), each written as HTML where its tag ends.
 */
public class FoundationTag extends ObjectClassTag {

    private static final String TRIGGER_HANDLED = FoundationTag.class.getName() + ".triggerHandled";

    protected String pageName;
    private String wclFacadeScope = "session";
    private String wclFacadeScopeId = WclFacade.SESSION_KEY;
    private AWPage page;
    private boolean pageLeft;

    public FoundationTag() {
        objectScope = "session";
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setWclFacadeScope(String wclFacadeScope) {
        this.wclFacadeScope = wclFacadeScope;
    }

    public void setWclFacadeScopeId(String wclFacadeScopeId) {
        this.wclFacadeScopeId = wclFacadeScopeId;
    }

    /** The facade kept in its scope, made there on first use. */
    public WclFacade getWclFacade() {
        WclFacade f = (WclFacade) getObjectFromAnyScope(wclFacadeScope, wclFacadeScopeId);
        if (f == null) {
            f = new WclFacade();
            putObjectInScope(wclFacadeScope, wclFacadeScopeId, f);
        }
        return f;
    }

    /** The page of this tag (while it runs). */
    public AWPage getPage() {
        return page;
    }

    public RenderingContext getRenderingContext() {
        return getWclFacade().createRenderingContext(getRequest(), (HttpServletResponse) pageContext.getResponse(),
            pageContext.getServletContext());
    }

    public int doStartTag() throws JspException {
        if (pageName == null) {
            throw new JspTagException("Error. The Foundation tag needs a pageName");
        }
        pageLeft = false;
        page = (AWPage) getObjectFromAnyScope(objectScope, pageName);
        if (page == null) {
            page = new WPage();
            page.setPageName(pageName);
            putObjectInScope(objectScope, pageName, page);
            return EVAL_BODY_INCLUDE;
        }
        HttpServletRequest request = getRequest();
        // a page a listener forwards to carries the same post: its trigger is handled once
        if (request.getParameter(AWPage.TRIGGER_PARAMETER) != null && request.getAttribute(TRIGGER_HANDLED) == null) {
            request.setAttribute(TRIGGER_HANDLED, Boolean.TRUE);
            TriggerContext tc = getWclFacade().createTriggerContext(request, pageContext.getServletContext());
            page.handleTrigger(tc);
            try {
                if (tc.getRedirectPath() != null) {
                    String path = tc.getRedirectPath();
                    HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
                    response.sendRedirect(response.encodeRedirectURL(path));
                    pageLeft = true;
                } else if (tc.getForwardPath() != null) {
                    pageContext.forward(tc.getForwardPath());
                    pageLeft = true;
                }
            } catch (IOException | ServletException e) {
                throw new JspException(e);
            }
        }
        return pageLeft ? SKIP_BODY : EVAL_BODY_INCLUDE;
    }

    /**
     * Adds a component of the body to the page (once) and writes it where its tag ends, between
     * the markup of the page around it.
     */
    public void addComponentToPage(WComponent component) {
        if (component.getParent() != page) {
            page.add(component);
        }
        try {
            Writer out = pageContext.getOut();
            IOutput o = component.getOutput(getRenderingContext());
            if (o instanceof IHTMLDocumentFragmentOutput) {
                HTMLSerializer s = new HTMLSerializer(out);
                s.writeChildren(((IHTMLDocumentFragmentOutput) o).getHeadFragment());
                s.writeChildren(((IHTMLDocumentFragmentOutput) o).getContentFragment());
            } else if (o != null) {
                o.write(out);
            }
        } catch (IOException | RendererException e) {
            throw new IllegalStateException("Component " + component.getID() + " of page " + pageName
                + " cannot be written", e);
        }
    }

    /** The rest of the JSP runs unless a listener sent the browser elsewhere. */
    public int doEndTag() {
        int result = pageLeft ? SKIP_PAGE : EVAL_PAGE;
        page = null;
        reset();
        return result;
    }
}
