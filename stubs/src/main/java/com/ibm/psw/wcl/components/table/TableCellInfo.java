// Stand-in for the table cell description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.cell.CellInfo;

/**
 * A cell of a table: its view row and table column (the key is "row_column").
 */
public class TableCellInfo extends CellInfo {

    private int row;
    private int column;

    public TableCellInfo() {
    }

    public TableCellInfo(WTable table, int row, int column, Object value, boolean selected) {
        super(table, value, selected, null);
        this.row = row;
        this.column = column;
    }

    public void setOwnerComponent(WTable table) {
        setOwner(table);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getKey() {
        return row + "_" + column;
    }
}
