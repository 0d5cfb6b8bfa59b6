// Stand-in for the table column model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Columns made from a table model's column names, after an optional selection column.
 */
public class DefaultTableColumnModel implements ITableColumnModel, Serializable {

    private final List columns = new ArrayList();
    private final boolean selectionColumn;

    public DefaultTableColumnModel(TableModel model, boolean selectionColumn) {
        this.selectionColumn = selectionColumn;
        if (selectionColumn) {
            WTableColumn select = new WTableColumn("select", "");
            select.setSortable(false);
            select.setFilterable(false);
            columns.add(select);
        }
        for (int c = 0; model != null && c < model.getColumnCount(); c++) {
            columns.add(new WTableColumn("col" + c, model.getColumnName(c)));
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public WTableColumn getColumn(int column) {
        return (WTableColumn) columns.get(column);
    }

    public boolean selectionColumnExists() {
        return selectionColumn;
    }
}
