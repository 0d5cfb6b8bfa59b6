/*
 * Holds the display settings for one table column: a cell scope id, the view column, a link cell,
 * and the class names of the renderer info and cell renderer. The two class names default to names
 * of classes loaded on first use. The three-argument constructor keeps those defaults, while the
 * five-argument one replaces them.
 */
package com.ibm.itim.ui.common;

import com.ibm.psw.wcl.core.cell.AWCell;

public class ColumnCustomizerInfo {
    private String cellScopeId = null;
    /**
     * Field initializers run before either constructor body, so even the five-argument constructor
     * loads this class; the loaded Class sits in the static cache, so later instances skip
     * Class.forName.
     */
    private String rendererInfoClass = (rendererInfoClassCache == null ? rendererInfoClassCache = classForName("com.ibm.psw.wcl.core.renderer.RendererInfo") : rendererInfoClassCache).getName();
    private String cellRendererClass = (hyperlinkRendererClassCache == null ? hyperlinkRendererClassCache = classForName("com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer") : hyperlinkRendererClassCache).getName();
    private String viewColumn = null;
    private AWCell linkCell = null;
    static Class rendererInfoClassCache;
    static Class hyperlinkRendererClassCache;

    /**
     * Both class-name defaults are overwritten with the arguments, null included.
     */
    public ColumnCustomizerInfo(String cellScopeId, String viewColumn, AWCell linkCell, String rendererInfoClass, String cellRenderer) {
	this.cellScopeId = cellScopeId;
	this.viewColumn = viewColumn;
	this.linkCell = linkCell;
	this.rendererInfoClass = rendererInfoClass;
	this.cellRendererClass = cellRenderer;
    }

    /**
     * The renderer class names keep the defaults set by the field initializers.
     */
    public ColumnCustomizerInfo(String cellScopeId, String viewColumn, AWCell linkCell) {
	this.cellScopeId = cellScopeId;
	this.viewColumn = viewColumn;
	this.linkCell = linkCell;
    }

    public String getCellRendererClass() {
	return cellRendererClass;
    }

    public void setCellRendererClass(String cellRendererClass) {
	this.cellRendererClass = cellRendererClass;
    }

    public String getCellScopeId() {
	return cellScopeId;
    }

    public void setCellScopeId(String cellScopeId) {
	this.cellScopeId = cellScopeId;
    }

    public String getRendererInfoClass() {
	return rendererInfoClass;
    }

    public void setRendererInfoClass(String rendererInfoClass) {
	this.rendererInfoClass = rendererInfoClass;
    }

    public String getViewColumn() {
	return viewColumn;
    }

    public void setViewColumn(String viewColumn) {
	this.viewColumn = viewColumn;
    }

    public AWCell getLinkCell() {
	return linkCell;
    }

    public void setLinkCell(AWCell linkCell) {
	this.linkCell = linkCell;
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so field
     * initializers can call it, which means a missing class makes construction fail.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
