// Stand-in for the cell base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.ISkin;

import org.w3c.dom.html.HTMLElement;

/**
 * A cell of a table, list or tree: components shown in it, alignment, wrapping, and the styles
 * of its kind in the skin.
 */
public abstract class AWCell extends WContainer {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private boolean noWrap = true;
    private int horizontalAlignment = ALIGN_LEFT;
    private WComponent owner;

    protected AWCell() {
    }

    /** The component the cell draws for (a table); the page of what the cell holds is the owner's. */
    public WComponent getOwner() {
        return owner;
    }

    public void setOwner(WComponent owner) {
        this.owner = owner;
    }

    public boolean getNoWrap() {
        return noWrap;
    }

    public void setNoWrap(boolean noWrap) {
        this.noWrap = noWrap;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    /** The styles of this kind of cell in the skin (one style info per cell class). */
    public AStyleInfo getStyleInfo(ISkin skin) {
        AStyleInfo info = skin.getStyleInfo(getClass());
        if (info == null) {
            info = new CellStyleInfo();
            skin.setStyleInfo(getClass(), info);
        }
        return info;
    }

    /** The children in a span, aligned and wrapped as set. */
    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement span = doc.createSPANElement();
        span.setId(getID());
        String style = (noWrap ? "white-space: nowrap; " : "")
            + (horizontalAlignment == ALIGN_CENTER ? "text-align: center;" : horizontalAlignment == ALIGN_RIGHT ? "text-align: right;" : "");
        if (style.length() > 0) {
            span.setAttribute("style", style.trim());
        }
        appendChildrenOutput(rc, doc, span);
        doc.appendToContentFragment(span);
    }

    /** Styles of a cell kind that has no style info class of its own. */
    static class CellStyleInfo extends AStyleInfo {

        protected AStyleInfo getNewInstance() {
            return new CellStyleInfo();
        }
    }
}
