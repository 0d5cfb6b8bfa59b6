// Stand-in for the grid cell constraints of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout.cell;

/**
 * Where a component sits in a grid layout: row, column, spans and alignment (e.g.
 * "bottomleading", "topcenter").
 */
public class GridLayoutCell {

    private int row;
    private int column;
    private int rowSpan = 1;
    private int columnSpan = 1;
    private String alignment;

    public GridLayoutCell() {
    }

    public GridLayoutCell(int row, int column) {
        setLocation(row, column);
    }

    public void setLocation(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    /** The CSS of the alignment: vertical (top, center, bottom) and horizontal (leading, center, trailing). */
    public String getCss() {
        if (alignment == null) {
            return null;
        }
        String a = alignment.toLowerCase();
        String v = a.startsWith("top") ? "top" : a.startsWith("bottom") ? "bottom" : "middle";
        String h = a.endsWith("trailing") ? "right" : a.endsWith("center") ? "center" : "left";
        return "vertical-align: " + v + "; text-align: " + h + ";";
    }
}
