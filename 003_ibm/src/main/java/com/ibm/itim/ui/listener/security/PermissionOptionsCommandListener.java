package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.viewmodel.security.PermissionOptionsListModel;
import com.ibm.itim.ui.viewmodel.security.PermissionsTableModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;

/**
 * Applies the permission picked in a select-all combo box to every row of one column.
 */
public class PermissionOptionsCommandListener extends ITIMListener implements IExtendedListSelectionListener
{


	DefaultExtendedTableModel tableModel = null;
	int columnIndex = 0;
	
	/**
	 * This is the default constructor.
	 */
	public PermissionOptionsCommandListener(int columnIndex, PermissionsTableModel tableModel) 
	{
		super();
		this.tableModel = tableModel;
		this.columnIndex = columnIndex;
	}

	/**
	 * This is the handler for commandPerformed events.
	 * Sets every row of the column to the permission chosen
	 * in the select-all combo box.
	 * 
	 * @param ce is the command event which will encapsulate the arguments.
	 */
	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		WComboBox comboBox = (WComboBox)ce.getSource();
		apply(comboBox.getSelectedIndex());
	}

	/**
	 * The combo box's choice changed (posted with another button): the rows get it as well.
	 */
	public void valueChanged(ExtendedListSelectionEvent e)
	{
		apply(((DefaultExtendedListModel) e.getSource()).getMinSelectionIndex());
	}

	private void apply(int selectAllIndex)
	{
		int rows = tableModel.getRowCount();
		// A negative index means the selection maps to no permission, and the table is left
		// unchanged.
		int permissionIndex = PermissionOptionsListModel.getIndexFromSelectAllIndex(selectAllIndex);
	         
		if(permissionIndex > -1){
			int permissionVal = PermissionOptionsListModel.getPermissionValueFromIndex(permissionIndex);
			// Every row gets the same value; on an empty table nothing happens.
			for(int i=0;i<rows;i++){
				tableModel.setValueAt( new Integer(permissionVal),i,columnIndex);
			}
		}

	}
}
