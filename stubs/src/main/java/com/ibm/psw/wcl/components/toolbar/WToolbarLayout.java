// Stand-in for the toolbar layout of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.toolbar;

import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.html.HTMLElement;

/**
 * The toolbar layout of a table: its own components (the table's action buttons) first, then
 * rows of toolbars. The layout orientation ("vertical" or "horizontal") stacks the toolbars of a
 * row or sets them side by side; the build direction ("right", "rtl", "righttoleft") lines a row
 * up from the right; the width is the layout's CSS width.
 */
public class WToolbarLayout extends WTableComponent {

    private final List rows = new ArrayList();
    private String buildDirection;
    private String layoutOrientation;
    private String width;

    public WToolbarLayout(WTable table) {
        super(table, TOOLBAR);
    }

    public void setBuildDirection(String buildDirection) {
        this.buildDirection = buildDirection;
    }

    public void setLayoutOrientation(String layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /** Adds the toolbar at the end of the first row. */
    public void addToolbar(WToolbar toolbar) {
        addToolbar(toolbar, 0);
    }

    /** Adds the toolbar at the end of the row (rows up to it are made). */
    public void addToolbar(WToolbar toolbar, int rowNumber) {
        addToolbar(toolbar, rowNumber, Integer.MAX_VALUE);
    }

    /** Adds the toolbar at the index of the row (rows up to it are made); once only. */
    public void addToolbar(WToolbar toolbar, int rowNumber, int index) {
        for (int r = 0; r < rows.size(); r++) {
            ((List) rows.get(r)).remove(toolbar);
        }
        while (rows.size() <= rowNumber) {
            rows.add(new ArrayList());
        }
        List row = (List) rows.get(rowNumber);
        row.add(Math.min(Math.max(index, 0), row.size()), toolbar);
        if (toolbar.getParent() != this) {
            add(toolbar);
        }
    }

    /** The toolbars of the row. */
    public List getToolbars(int rowNumber) {
        return rowNumber < rows.size() ? new ArrayList((List) rows.get(rowNumber)) : new ArrayList();
    }

    private boolean inRows(WComponent c) {
        for (int r = 0; r < rows.size(); r++) {
            if (((List) rows.get(r)).contains(c)) {
                return true;
            }
        }
        return false;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement layout = doc.createDIVElement();
        layout.setId(getID());
        if (width != null) {
            layout.setAttribute("style", "width:" + width);
        }
        String align = buildDirection != null && buildDirection.toLowerCase().matches("right|rtl|righttoleft")
            ? "text-align:right" : "text-align:left";
        HTMLElement own = doc.createDIVElement();
        for (int i = 0; i < getChildComponentCount(); i++) {
            if (!inRows(getChildComponent(i))) {
                appendOutput(rc, doc, own, getChildComponent(i));
            }
        }
        layout.appendChild(own);
        boolean vertical = "vertical".equalsIgnoreCase(layoutOrientation);
        for (int r = 0; r < rows.size(); r++) {
            HTMLElement row = doc.createDIVElement();
            row.setAttribute("style", align);
            List toolbars = (List) rows.get(r);
            for (int t = 0; t < toolbars.size(); t++) {
                HTMLElement cell = doc.createDIVElement();
                cell.setAttribute("style", vertical ? "display:block" : "display:inline-block");
                appendOutput(rc, doc, cell, (WComponent) toolbars.get(t));
                row.appendChild(cell);
            }
            layout.appendChild(row);
        }
        doc.appendToContentFragment(layout);
    }
}
