// Stand-in for the column customizer tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.table;

import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.tags.core.ObjectClassTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Customizes a column of the enclosing table: the cell (kept in a scope) and renderer class its
 * values are drawn with, and whether the table is first sorted on it, ascending.
 */
public class ColumnCustomizerTag extends ObjectClassTag {

    private int column;
    private String rendererClass;
    private String cellScope;
    private String cellScopeId;
    private boolean sortAscending;

    public void setColumn(String column) {
        this.column = Integer.parseInt(column.trim());
    }

    public void setRendererClass(String rendererClass) {
        this.rendererClass = rendererClass;
    }

    public void setCellScope(String cellScope) {
        this.cellScope = cellScope;
    }

    public void setCellScopeId(String cellScopeId) {
        this.cellScopeId = cellScopeId;
    }

    public void setSortAscending(String sortAscending) {
        this.sortAscending = Boolean.valueOf(sortAscending).booleanValue();
    }

    public int doStartTag() throws JspException {
        WTableTag table = (WTableTag) findAncestorWithClass(this, WTableTag.class);
        if (table == null) {
            throw new JspTagException("Error. ColumnCustomizer tag must be nested inside a Table tag");
        }
        if (rendererClass != null) {
            AWCell cell = (AWCell) getObjectFromAnyScope(cellScope, cellScopeId);
            try {
                table.addCellRenderer(column, Class.forName(rendererClass, true,
                    Thread.currentThread().getContextClassLoader()), cell, RendererInfo.HTML_ALL);
            } catch (ClassNotFoundException e) {
                throw new JspTagException("Error. No cell renderer class " + rendererClass);
            }
        }
        if (sortAscending) {
            table.addSortedColumn(column, true);
        }
        return SKIP_BODY;
    }
}
