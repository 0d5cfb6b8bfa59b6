/*
 * Handles the buttons on the person-attribute picker used by the account defaults text change
 * page. On "button.ok" it takes the selected row from the view's table. It shows that row's label
 * in the given text entry, enables the given clear button, and stores the row's value as the
 * person attribute on the change text view kept in the session. Any other button skips these
 * updates, and the event then forwards back to the change text page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView;
import com.ibm.itim.ui.view.service.AccountDefaultsPersonAttrsView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

public class AccountDefaultsPersonAttrsSubmitListener extends ITIMListener
{
	private static final String copyright =
		"Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2006 " +
		"The source code for this program is not published or " +
		"otherwise divested of its trade secrets, " +
		"irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger logger =
		Logger.getLogger(AccountDefaultsPersonAttrsSubmitListener.class.getPackage().getName());

	private AccountDefaultsPersonAttrsView _view;
	/**
	 * The entry and clear button are controls on the change text page, updated here so that page
	 * shows the choice when the forward returns to it.
	 */
	private WTextEntry _personAttrEntry;
	private WButton _personAttrClearButton;
	
	public AccountDefaultsPersonAttrsSubmitListener(AccountDefaultsPersonAttrsView view,
													WTextEntry personAttrEntry,
													WButton personAttrClearButton)
	{
		super();
		_view = view;
		_personAttrEntry = personAttrEntry;
		_personAttrClearButton = personAttrClearButton;
	}

	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		
		// Casting the source assumes only buttons are wired to this listener.
		String buttonId = ((WButton) ce.getSource()).getID();
		logger.finest("Command performed, button ID: " + buttonId);
		
		if (buttonId.equals("button.ok"))
		{
			// get the selected value from the table
			DefaultExtendedTableModel tableModel = _view.getTableModel();
			// Only the first selected row is read, so extra selected rows are ignored.
			DisplayableValue value = (DisplayableValue)
				tableModel.getSelectedObjects(0).get(0);
			
			// set the person entry field and enable the button
			_personAttrEntry.setText(value.getLabel());
			_personAttrClearButton.setEnabled(true);
			
			// set the person attribute on the change page
			AccountDefaultsChangeTextView changeTextView = (AccountDefaultsChangeTextView)
				AccountDefaultsChangeTextView.get(sessionWrapper);
			// The label is only displayed, while the row's raw value, cast to String, is what gets
			// stored.
			changeTextView.getTextDefaultView().setPersonAttribute((String) value.getValue());
		}
		
		// forward back to the change page
		setForward(ce, "/jsp/service/account_defaults_change_text.jsp");
	}
}
