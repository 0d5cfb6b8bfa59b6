// Stand-in for the grid layout cell tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.layout.cell;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A cell of the enclosing grid layout: the components of its body go into the grid at its row and
 * column, with its alignment; without a row the grid takes the next free cell.
 */
public class WGridLayoutCellTag extends AWComponentTag {

    private String align;
    private String row;
    private String column;
    private WGridLayout grid;

    public void setAlign(String align) {
        this.align = align;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int doStartTag() throws JspException {
        AWComponentTag parent = (AWComponentTag) findAncestorWithClass(this, AWComponentTag.class);
        if (parent == null || !(parent.getComponent() instanceof WGridLayout)) {
            throw new JspTagException("Error. GridLayoutCell tag must be nested inside a GridLayout tag");
        }
        grid = (WGridLayout) parent.getComponent();
        return EVAL_BODY_INCLUDE;
    }

    protected boolean addChildComponent(WComponent child) {
        if (child.getParent() != grid) {
            if (row == null) {
                grid.add(child);
            } else {
                GridLayoutCell cell = new GridLayoutCell(Integer.parseInt(row.trim()),
                    column == null ? 0 : Integer.parseInt(column.trim()));
                if (align != null) {
                    cell.setAlignment(align);
                }
                grid.add(child, cell);
            }
        }
        return true;
    }

    public int doEndTag() {
        grid = null;
        reset();
        return EVAL_PAGE;
    }
}
