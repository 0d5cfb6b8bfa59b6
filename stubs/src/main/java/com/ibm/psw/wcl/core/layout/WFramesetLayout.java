// Stand-in for the frameset layout of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A frameset: row and column sizes, and one frame for each.
 */
public class WFramesetLayout extends AWLayout {

    private String[] rows;
    private String[] columns;
    private String frameBorder;

    /** A frameset of the sizes given, with a frame made for each. */
    public WFramesetLayout(String[] rows, String[] columns) {
        this.rows = rows == null ? new String[0] : rows;
        this.columns = columns == null ? new String[0] : columns;
        int frames = Math.max(1, Math.max(this.rows.length, 1) * Math.max(this.columns.length, 1));
        for (int i = 0; i < frames; i++) {
            add(new WFrame());
        }
    }

    public String[] getRows() {
        return rows;
    }

    public void setRows(String[] rows) {
        this.rows = rows;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public String getFrameBorder() {
        return frameBorder;
    }

    public void setFrameBorder(String frameBorder) {
        this.frameBorder = frameBorder;
    }

    /** The frame at the index. */
    public WFrame getFrame(int index) {
        return (WFrame) getChildComponent(index);
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement frameset = doc.createElement("FRAMESET");
        frameset.setId(getID());
        if (rows.length > 0) {
            frameset.setAttribute("rows", String.join(",", rows));
        }
        if (columns.length > 0) {
            frameset.setAttribute("cols", String.join(",", columns));
        }
        if (frameBorder != null) {
            frameset.setAttribute("frameborder", frameBorder);
            frameset.setAttribute("border", frameBorder);
        }
        appendChildrenOutput(rc, doc, frameset);
        doc.appendToContentFragment(frameset);
    }
}
