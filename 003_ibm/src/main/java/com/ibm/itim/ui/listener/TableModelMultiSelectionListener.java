package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.List;
import java.util.logging.Logger;

/**
 * Manages a given set of buttons based on table selections. Each button is
 * enabled or disabled according to its enable mode and the current selection.
 */
public class TableModelMultiSelectionListener implements IExtendedListSelectionListener {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private final static Logger logger = Logger.getLogger(TableModelMultiSelectionListener.class.getPackage().getName());

	/**
	 * Name of jsp page that owns buttons
	 */
	protected String _pageName;
	/**
	 * Command name and enable mode of each managed button
	 */
	protected CommandInfo[] _buttons;

	public TableModelMultiSelectionListener(String pageName, CommandInfo[] buttons) {
		_pageName = pageName;
		_buttons = buttons;
	}
	public TableModelMultiSelectionListener(String pageName, List buttons) {
		_pageName = pageName;
		CommandInfo[] infos = new CommandInfo[buttons.size()];
		// Copies into a typed array; every list element must be a CommandInfo or the copy throws
		// ArrayStoreException.
		System.arraycopy(buttons.toArray(), 0, infos, 0, infos.length);
		_buttons = infos;
	}
	/**
	 * Updates the enabled state of each button for the new selection.
	 *
	 * @param e
	 *          selection event of the table model
	 */
	public void valueChanged(ExtendedListSelectionEvent e) {
		// Access the table model that owns the event
		DefaultExtendedTableModel tableModel = (DefaultExtendedTableModel) e.getSource();

		// Access current context and session
		AContext context = e.getContext();
		// Events without a context are ignored, and the buttons keep their current state.
		if (context != null) {
			SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(context);
			ICustomScope pageScope = (ICustomScope) wrapper.getAttribute(_pageName);

			int selectionCount = tableModel.getSelectedRowCount();
			/*
			 * Process each button for model change
			 */
			for (int i = 0; i < _buttons.length; i++) {
				// Each command name must be a WButton stored in the page scope, or the next line
				// throws a null pointer exception.
				WButton button = (WButton) pageScope.getAttribute(_buttons[i].getCommandName());
				// Any mode other than 1 to 4 leaves the button unchanged.
				switch (_buttons[i].getEnableMode()) {

					case CommandInfo.MODE_ENABLE_SELECTION:
						// Enabled iff one or more selection
						if (selectionCount == 0) {
							button.setEnabled(false);
						} else {
							button.setEnabled(true);
						}
						break;

					case CommandInfo.MODE_ENABLE_SINGLE_SELECT:
						// Enabled iff one and only one selection
						if (selectionCount != 1) {
							button.setEnabled(false);
						} else {
							button.setEnabled(true);
						}
						break;

					case CommandInfo.MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOFIRST:
						// Enabled iff a single row other than the first is selected
						if (selectionCount != 1 || tableModel.getRowCount() <= 1 || tableModel.getSelectedRows()[0] == 0) {
							button.setEnabled(false);
						} else {
							button.setEnabled(true);
						}
						break;

					case CommandInfo.MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOLAST:
						// Enabled iff a single row other than the last is selected
						if (selectionCount != 1 || tableModel.getRowCount() <= 1 || tableModel.getSelectedRows()[0] == tableModel.getRowCount() - 1) {
							button.setEnabled(false);
						} else {
							button.setEnabled(true);
						}
						break;
				}
			}
		}
	}
}
