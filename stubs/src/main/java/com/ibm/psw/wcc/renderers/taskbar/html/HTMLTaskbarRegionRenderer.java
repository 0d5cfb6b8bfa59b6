// Stand-in for the taskbar region renderer of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.renderers.taskbar.html;

import com.ibm.psw.wcc.taskbar.WccTaskbarRegion;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLPageRenderer;

import org.w3c.dom.html.HTMLBodyElement;

/**
 * Draws a region of the taskbar as a document of its own (it stands in a frame): its title, its
 * components in the body, the scripts run when it loads and unloads, and its style class.
 */
public abstract class HTMLTaskbarRegionRenderer extends HTMLPageRenderer {

    public HTMLTaskbarRegionRenderer() {
    }

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WccTaskbarRegion)) {
            throw new RendererException("Render object is not a WccTaskbarRegion.");
        }
        WccTaskbarRegion region = (WccTaskbarRegion) renderObject;
        HTMLDocumentWrapper doc = rc.getDocumentFactory().createHTMLDocumentWrapper(
            region.getTitle() == null ? "" : region.getTitle());
        HTMLBodyElement body = doc.getBodyElement();
        for (int i = 0; i < region.getChildComponentCount(); i++) {
            WComponent child = region.getChildComponent(i);
            IOutput out = child.getOutput(rc);
            if (out instanceof IHTMLDocumentFragmentOutput) {
                doc.appendToHeadElement(((IHTMLDocumentFragmentOutput) out).getHeadFragment());
                doc.appendToBodyElement(((IHTMLDocumentFragmentOutput) out).getContentFragment());
            }
        }
        if (region.getOnLoad() != null) {
            body.setAttribute("onload", region.getOnLoad());
        }
        if (region.getOnUnload() != null) {
            body.setAttribute("onunload", region.getOnUnload());
        }
        renderCssStyles(rc, region, body, region.getClassName());
        renderDirection(rc, region, body);
        return doc.createOutput(rc);
    }
}
