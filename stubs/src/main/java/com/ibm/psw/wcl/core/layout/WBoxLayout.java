// Stand-in for the box layout of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.cell.BoxLayoutCell;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Places components in one row ("horizontal") or one column ("vertical").
 */
public class WBoxLayout extends AWLayout {

    public static final String HORIZONTAL = "horizontal";
    public static final String VERTICAL = "vertical";

    private String orientation;

    public WBoxLayout() {
        this(HORIZONTAL);
    }

    public WBoxLayout(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void add(WComponent child, BoxLayoutCell cell) {
        super.add(child, cell);
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLTableElement table = doc.createTABLEElement();
        table.setId(getID());
        table.setBorder("0");
        table.setCellSpacing("0");
        table.setCellPadding("0");
        boolean vertical = VERTICAL.equalsIgnoreCase(orientation);
        HTMLTableRowElement tr = null;
        for (int i = 0; i < getChildComponentCount(); i++) {
            if (tr == null || vertical) {
                tr = doc.createTRElement();
                table.appendChild(tr);
            }
            HTMLTableCellElement td = doc.createTDElement();
            Object c = getConstraint(getChildComponent(i));
            if (c instanceof BoxLayoutCell && ((BoxLayoutCell) c).getCss() != null) {
                td.setAttribute("style", ((BoxLayoutCell) c).getCss());
            }
            appendOutput(rc, doc, td, getChildComponent(i));
            tr.appendChild(td);
        }
        doc.appendToContentFragment(table);
    }
}
