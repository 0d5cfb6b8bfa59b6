// Stand-in for the HTML renderer of trees of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.tree.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

import org.w3c.dom.html.HTMLScriptElement;

/**
 * The renderer of trees: the tree's own HTML, with the submit script of the page (once) in the
 * head.
 */
public class HTMLTreeRenderer extends AHTMLComponentRenderer {

    public HTMLTreeRenderer() {
    }

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WComponent)) {
            throw new RendererException("not a component: " + renderObject);
        }
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        HTMLScriptElement script = createJSForSubmit(doc);
        if (script != null) {
            doc.appendToHeadFragment(script);
            doc.makeElementReusable(script, "WTreeSubmitScript");
        }
        IOutput out = ((WComponent) renderObject).getDefaultOutput(rc);
        if (out instanceof IHTMLDocumentFragmentOutput) {
            ((IHTMLDocumentFragmentOutput) out).appendHeadFragment(doc.getHeadFragment());
            ((IHTMLDocumentFragmentOutput) out).appendContentFragment(doc.getContentFragment());
        }
        return doc.createOutput(rc);
    }

    /** The script that submits the tree's form: the form script of the renderer base. */
    protected HTMLScriptElement createJSForSubmit(HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLScriptElement script = doc.createSCRIPTElement();
        script.setType("text/javascript");
        script.appendChild(doc.createTextNode(getJavaScriptText()));
        return script;
    }
}
