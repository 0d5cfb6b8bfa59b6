/*
 * Extends the library selection box renderer only to give the element a default width: before the
 * label is rendered, "width:252;" is appended to its style attribute unless the style already
 * contains "width:", and the inherited renderLabelForInput does the rest.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

public class HTMLSelectionBoxRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLSelectionBoxRenderer {

    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Adds a default width to the element's style, unless one is already set,
     * before rendering its label.
     */
    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp, HTMLElement element,
            HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {

        String style = element.getAttribute("style");
        // A missing style is treated as empty, so the default alone becomes the style.
        style = (style == null) ? "" : style;
        // For example, "color:red;" becomes "color:red;width:252;", while "width:100px;" is kept
        // as it is.
        if (style.indexOf("width:") == -1) {
            style = style.concat("width:252;");
        }

        element.setAttribute("style", style);

        return super.renderLabelForInput(rc, comp, element, doc, imgSrc);
    }

}
