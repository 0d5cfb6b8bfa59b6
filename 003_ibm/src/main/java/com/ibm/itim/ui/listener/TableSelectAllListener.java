package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.EventObject;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Handles two distinct events: table model changes and selection changes. In
 * either case, the select-all box is checked if every selectable row is
 * selected, and unchecked otherwise.
 */
public class TableSelectAllListener implements TableModelListener, IExtendedListSelectionListener {
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " + "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The table whose select-all field is to be set.
	 */
	private WTable table_;

	/**
	 * @param table WTable object whose select-all box is to be managed
	 */
	public TableSelectAllListener(WTable table) {

		super();
		table_ = table;
	}
	/**
	 * Sets the select-all box of the table from the current selection of the
	 * table model that is the event source.
	 *
	 * @param e event whose source is the table model
	 */
	private void changed(EventObject e) {

		/*
		 * Get number of selections associated with the model. If the number of
		 * selections equals the number of selectable rows (and there is at least
		 * one), then all rows have been selected; this means we must check the
		 * select all box. Otherwise we uncheck the box.
		 */
		DefaultExtendedTableModel tableMode = (DefaultExtendedTableModel) e.getSource();
		int selectedCount = tableMode.getSelectedRowCount();
		int selectableCount = this.table_.getSelectableRowCount();

		// Counts are compared with selectable rows, not all rows; for example 3 selected of 3
		// selectable in a 5-row table checks the box. Zero selected never checks it, even if no
		// row is selectable.
		if (this.table_.getRowCount() > 0 && selectedCount > 0 && selectedCount == selectableCount) {
			this.table_.getSelectAllBox().setChecked(true);
		} else {
			this.table_.getSelectAllBox().setChecked(false);
		}
	}

	/**
	 * Handle table model event by delegating to specific listener.
	 *
	 * @param e TableModelEvent
	 */
	public void tableChanged(TableModelEvent e) {
		this.changed(e);
	}

	/**
	 * Handle selection event by delegating to specific listener.
	 *
	 * @param e ExtendedListSelectionEvent
	 */
	public void valueChanged(ExtendedListSelectionEvent e) {
		this.changed(e);
	}
}
