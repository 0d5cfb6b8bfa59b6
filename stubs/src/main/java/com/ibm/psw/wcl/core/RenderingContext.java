// Stand-in for the rendering context of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.renderer.DefaultRendererFactory;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.core.skin.Skin;

import java.awt.ComponentOrientation;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The context of one rendering: the request and response, the document the HTML is built in, the
 * renderers and the skin.
 */
public class RenderingContext extends AContext {

    private final ServletResponse response;
    private final DocumentFactory documentFactory = new DocumentFactory();
    private final IRendererFactory rendererFactory;
    private final ISkin skin;

    public RenderingContext(ServletRequest request, ServletResponse response, ServletContext servletContext) {
        this(request, response, servletContext, new DefaultRendererFactory(), new Skin());
    }

    public RenderingContext(ServletRequest request, ServletResponse response, ServletContext servletContext,
            IRendererFactory rendererFactory, ISkin skin) {
        super(request, servletContext);
        this.response = response;
        this.rendererFactory = rendererFactory;
        this.skin = skin;
    }

    public ServletResponse getResponse() {
        return response;
    }

    public DocumentFactory getDocumentFactory() {
        return documentFactory;
    }

    public IRendererFactory getRendererFactory() {
        return rendererFactory;
    }

    public RendererInfo getRendererInfo() {
        return RendererInfo.HTML_ALL;
    }

    public ISkin getSkin() {
        return skin;
    }

    public ComponentOrientation getComponentOrientation() {
        return ComponentOrientation.getOrientation(getLocale());
    }

    public DeviceContext getDeviceContext() {
        return new DeviceContext(getRequest());
    }

    /** Names written into the page are used as they are (no portlet name space). */
    public String encodeName(String name) {
        return name;
    }

    public String encodeURL(String url) {
        return response instanceof HttpServletResponse ? ((HttpServletResponse) response).encodeURL(url) : url;
    }

    /** The URL of a resource (script, image) below the web application's root. */
    public String getResourceURL(String path) {
        String root = getRequest() instanceof HttpServletRequest
            ? ((HttpServletRequest) getRequest()).getContextPath() : "";
        return root + (path.startsWith("/") ? path : "/" + path);
    }

    public boolean isJSR168PortletAPI() {
        return false;
    }
}
