// Stand-in for the title bar renderer of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.renderers.common.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Draws a title bar (a container of the console: title text, buttons) as a table of one row, a
 * cell for each component; a subclass may draw a component's cell itself.
 */
public abstract class HTMLTitlebarRenderer extends AHTMLComponentRenderer {

    public HTMLTitlebarRenderer() {
    }

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WComponent)) {
            throw new RendererException("Render object is not a title bar: " + renderObject);
        }
        WComponent titlebar = (WComponent) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        HTMLTableElement table = doc.createTABLEElement();
        table.setId(titlebar.getID());
        table.setWidth("100%");
        table.setCellPadding("0");
        table.setCellSpacing("0");
        table.setBorder("0");
        renderDirection(rc, titlebar, table);
        HTMLTableRowElement row = doc.createTRElement();
        table.appendChild(row);
        for (int i = 0; i < titlebar.getChildComponentCount(); i++) {
            WComponent comp = titlebar.getChildComponent(i);
            if (comp.isVisible()) {
                renderCompToCell(rc, comp, doc, row);
            }
        }
        doc.appendToContentFragment(table);
        return doc.createOutput(rc);
    }

    /** Puts the component's output into a new cell of the row. */
    protected void renderCompToCell(RenderingContext rc, WComponent comp, HTMLDocumentFragmentWrapper doc,
            HTMLTableRowElement trElement) throws RendererException {
        HTMLTableCellElement cell = doc.createTDElement();
        IOutput out = comp.getOutput(rc);
        if (out instanceof IHTMLDocumentFragmentOutput) {
            doc.appendToHeadFragment(((IHTMLDocumentFragmentOutput) out).getHeadFragment());
            cell.appendChild(((IHTMLDocumentFragmentOutput) out).getContentFragment());
        }
        trElement.appendChild(cell);
    }
}
