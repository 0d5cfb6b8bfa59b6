package com.ibm.commontask.environment;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A console response in either environment: the HTTP response, and in a portlet also the render
 * response that pages are included into.
 */
public class GenericResponse extends HttpServletResponseWrapper {

    /**
     * Null when the request came through a servlet.
     */
    private final RenderResponse portletResponse;

    public GenericResponse(HttpServletResponse response) {
        this(response, null);
    }

    public GenericResponse(HttpServletResponse response, RenderResponse portletResponse) {
        // Every HttpServletResponse call goes to the wrapped response.
        super(response);
        this.portletResponse = portletResponse;
    }

    /** The render response, or null in a servlet. */
    public RenderResponse getPortletResponse() {
        return portletResponse;
    }
}
