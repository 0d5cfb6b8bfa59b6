// Stand-in for the table column model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

/**
 * The columns of a table as shown: the selection column (if any) first, then one per model column.
 */
public interface ITableColumnModel {

    int getColumnCount();

    WTableColumn getColumn(int column);

    boolean selectionColumnExists();
}
