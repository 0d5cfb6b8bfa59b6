package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.logging.Logger;

/**
 * Manages a given set of buttons based on table selections. If no selections
 * then disable buttons; otherwise enable them.
 */
public class TableModelSelectionListener implements IExtendedListSelectionListener {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private final static Logger logger = Logger.getLogger(TableModelSelectionListener.class.getPackage().getName());

	/**
	 * Name of jsp page that owns buttons
	 */
	private String pageName_;
	/**
	 * IDs of the managed buttons within the page scope
	 */
	private String[] buttonIds_;

	/**
	 * Class constuctor
	 */
	public TableModelSelectionListener(String pageName, String[] buttonIds) {
		pageName_ = pageName;
		buttonIds_ = buttonIds;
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
		// Without a context there is no session to read the page scope from, so the event is
		// skipped.
		if (context != null) {
			SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(context);
			ICustomScope pageScope = (ICustomScope) wrapper.getAttribute(pageName_);

			boolean selectionIsEmpty = tableModel.getSelectedRowCount() == 0;

			/*
			 * Process each button for model change
			 */
			for (int i = 0; i < buttonIds_.length; i++) {
				// Each ID must map to a WButton in the page scope; a missing one causes a null
				// pointer exception.
				WButton button = (WButton) pageScope.getAttribute(buttonIds_[i]);

				if (selectionIsEmpty) {
					button.setEnabled(false);
				} else {
					button.setEnabled(true);
				}
			}
		}
	}
}
