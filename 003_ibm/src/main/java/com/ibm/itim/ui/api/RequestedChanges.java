/*
 * Declares how a request's changes are loaded into a table model, either in full or capped at
 * maxRows, and how RFI data is added, returning an int.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

public interface RequestedChanges {
	public void loadTableModel(ItimExtendedTableModel table);
	public void loadTableModel(ItimExtendedTableModel table, int maxRows);
	public int addRFIData(String rfiData) throws ITIMUIException;
}
