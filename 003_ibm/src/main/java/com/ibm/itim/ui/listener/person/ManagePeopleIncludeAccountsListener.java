package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.logging.Logger;

/**
*
* 
* The listener class for the People Filter view.  This listener listens to the include
* Accounts check box.
*/
public class ManagePeopleIncludeAccountsListener extends ITIMListener {

	static private final String copyright = "Acme Software Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ManagePeopleIncludeAccountsListener.class.getPackage().getName());
	
	/**
	 * The model element we will be using;
	 */
	private ItimExtendedTableModel _tableModel;

	/* (non-Javadoc)
	 * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		// The event source must be a check box; any other source fails the cast.
		final WCheckBox includeAccountsBox = (WCheckBox) ce.getSource();
		
		// The table model is looked up once and then reused for later events on this listener.
		if (_tableModel==null){
		  _tableModel =  PersonFilterView.get(sessionWrapper).getResultsView().getTableModel();
		}
		
		// set the mode in session depending upon if the check box is checked
		// or not.
		Integer restoreMode = null;
		if (includeAccountsBox.isChecked()) {
			restoreMode = new Integer(1);
			
		} else {
			restoreMode = new Integer(0);
		}
		// Stores 1 when accounts are included and 0 otherwise, for other code reading
		// "mode.restore".
		sessionWrapper.setAttribute("mode.restore", restoreMode); //$NON-NLS-1$
		// Selection listeners are told again only when the table has rows, so they can update for
		// the new mode.
		if (!_tableModel.isEmpty()) {
			_tableModel.invokeMultiSelectionListeners(ce.getTriggerContext());
		}
	}
}
