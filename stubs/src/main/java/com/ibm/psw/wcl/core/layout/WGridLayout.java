// Stand-in for the grid layout of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Places components in the cells of a grid (an HTML table); a component added without a cell
 * takes the next free one, row by row.
 */
public class WGridLayout extends AWLayout {

    private int rowCount;
    private int columnCount = 1;
    private int gap;
    private String width;

    public WGridLayout() {
    }

    public WGridLayout(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    public void add(WComponent child, GridLayoutCell cell) {
        super.add(child, cell);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        int count = getChildComponentCount();
        int rows = rowCount;
        WComponent[][] grid;
        GridLayoutCell[][] cells;
        // place children with a cell first, then the others in the free cells
        for (int i = 0; i < count; i++) {
            Object c = getConstraint(getChildComponent(i));
            if (c instanceof GridLayoutCell) {
                rows = Math.max(rows, ((GridLayoutCell) c).getRow() + 1);
            }
        }
        rows = Math.max(rows, (count + columnCount - 1) / columnCount);
        grid = new WComponent[rows + count][columnCount];
        cells = new GridLayoutCell[rows + count][columnCount];
        for (int i = 0; i < count; i++) {
            WComponent child = getChildComponent(i);
            Object c = getConstraint(child);
            if (c instanceof GridLayoutCell) {
                GridLayoutCell gc = (GridLayoutCell) c;
                int col = Math.min(gc.getColumn(), columnCount - 1);
                if (grid[gc.getRow()][col] == null) {
                    grid[gc.getRow()][col] = child;
                    cells[gc.getRow()][col] = gc;
                    continue;
                }
            }
            place: for (int r = 0; r < grid.length; r++) {
                for (int col = 0; col < columnCount; col++) {
                    if (grid[r][col] == null) {
                        grid[r][col] = child;
                        break place;
                    }
                }
            }
        }
        HTMLTableElement table = doc.createTABLEElement();
        table.setId(getID());
        table.setBorder("0");
        table.setCellSpacing(String.valueOf(gap));
        table.setCellPadding("0");
        if (width != null) {
            table.setWidth(width);
        }
        for (int r = 0; r < grid.length; r++) {
            boolean used = r < rows;
            for (int col = 0; col < columnCount && !used; col++) {
                used = grid[r][col] != null;
            }
            if (!used) {
                continue;
            }
            HTMLTableRowElement tr = doc.createTRElement();
            for (int col = 0; col < columnCount; col++) {
                HTMLTableCellElement td = doc.createTDElement();
                if (cells[r][col] != null && cells[r][col].getCss() != null) {
                    td.setAttribute("style", cells[r][col].getCss());
                }
                if (grid[r][col] != null) {
                    appendOutput(rc, doc, td, grid[r][col]);
                }
                tr.appendChild(td);
            }
            table.appendChild(tr);
        }
        doc.appendToContentFragment(table);
    }
}
