/*
 * Checkbox that remembers a table and a column index, so that a command listener can act on that
 * column of that table.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.form.WCheckBox;

public class WColumnHeaderCheckBox extends WCheckBox
{
	private com.ibm.psw.wcl.components.table.WTable oTable;
	private int iColumn;

	public WColumnHeaderCheckBox(
		com.ibm.psw.wcl.components.table.WTable _oTable,
		int _iColumn )
	{
		this.oTable = _oTable;
		this.iColumn = _iColumn;
	}

	public com.ibm.psw.wcl.components.table.WTable getTable()
	{
		return this.oTable;
	}

	public int getColumn()
	{
		return this.iColumn;
	}

}
