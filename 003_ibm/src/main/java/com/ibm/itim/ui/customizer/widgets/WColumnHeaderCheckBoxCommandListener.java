/*
 * Handles commands from a column header checkbox by writing one Boolean value into every row of
 * that checkbox's column in the table model.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WColumnHeaderCheckBoxCommandListener implements ICommandListener
{
	private static final Logger LOGGER = Logger.getLogger( "com.ibm.itim.ui" ); //$NON-NLS-1$
	public static final String CLASSNAME = WColumnHeaderCheckBoxCommandListener.class.getName();

	/* (non-Javadoc)
	 * @see com.ibm.psw.wcl.core.ICommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed( CommandEvent _oCommandEvent )
	{
		final String sMethodName_ = "commandPerformed"; //$NON-NLS-1$
		LOGGER.entering( CLASSNAME, sMethodName_ );

		// The event source must be a WColumnHeaderCheckBox, or the cast throws ClassCastException.
		WColumnHeaderCheckBox oCheckBox_ = (WColumnHeaderCheckBox)_oCommandEvent.getSource();

		boolean bChecked_ = oCheckBox_.isChecked();
		// The value written is the inverse of isChecked at the time of the event: an unchecked box
		// fills the column with TRUE, and a checked one fills it with FALSE.
		Boolean oChecked_ = !bChecked_ ? Boolean.TRUE : Boolean.FALSE;

		LOGGER.logp( Level.FINEST, CLASSNAME, sMethodName_, "Box checked:{0}", oChecked_ ); //$NON-NLS-1$

		int iColumn_ = oCheckBox_.getColumn();
		IExtendedTableModel oTableModel_ = oCheckBox_.getTable().getModel();
		int iRowCount_ = oTableModel_.getRowCount();
		for( int iRow_ = 0; iRow_ < iRowCount_; ++iRow_ )
			oTableModel_.setValueAt( oChecked_, iRow_, iColumn_ );
	}
}
