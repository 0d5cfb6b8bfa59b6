// Stand-in for the table model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * A table model (swing's) with a row selection (model rows) and a sort order: view rows are the
 * model rows in sort order.
 */
public interface IExtendedTableModel extends TableModel {

    int getSelectionMode();

    void setSelectionMode(int mode);

    void setSelectionInterval(int index0, int index1, AContext context);

    void addSelectionInterval(int index0, int index1, AContext context);

    void removeSelectionInterval(int index0, int index1, AContext context);

    void clearSelection(AContext context);

    void selectAll(AContext context);

    boolean isSelectedIndex(int modelRow);

    boolean isSelectionEmpty();

    int getMinSelectionIndex();

    /** The selected rows, as view rows. */
    int[] getSelectedRows();

    int[] getSelectedModelRows();

    int getSelectedRowCount();

    void addListSelectionListener(IExtendedListSelectionListener listener);

    void removeListSelectionListener(IExtendedListSelectionListener listener);

    /** All rows (the stand-in does not filter). */
    int getTotalRows();

    int getModelRowIndex(int viewRow);

    int getViewRowIndex(int modelRow);

    /** Sorts the view by the column (ascending or not), with the comparator (natural order if null). */
    void sortByColumn(int column, boolean ascending, Comparator comparator);
}
