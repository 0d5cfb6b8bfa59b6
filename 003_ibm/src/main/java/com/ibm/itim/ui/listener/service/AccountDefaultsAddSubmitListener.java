/*
 * Handles the Add and Cancel buttons of the dialog that adds an account default attribute for a
 * service. On Add, it takes the attribute selected in the add view's table and picks a text change
 * view or a general change view from the attribute's widget type. It then fills that view with the
 * service name, label and widget, publishes it, and forwards to the matching JSP. Cancel returns
 * to the account defaults management page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.AccountDefaultWidget;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.AccountDefaultsAddView;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener for attributes on the attribute add dialog.
 */
public class AccountDefaultsAddSubmitListener extends ITIMListener {
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private final static Logger logger = Logger.getLogger(AccountDefaultsAddSubmitListener.class.getPackage().getName());
	private AccountDefaultsAddView _view;

	public AccountDefaultsAddSubmitListener(AccountDefaultsAddView view) {
		_view = view;
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		TriggerContext tc = ce.getTriggerContext();

		WButton button = (WButton) ce.getSource();
		// The button ID selects the action; any ID other than button.add or button.cancel leaves
		// the forward unset.
		String buttonId = button.getID();

		logger.finest("Command performed, button ID: " + buttonId);

		// Add submit button clicked
		if (buttonId.equals("button.add")) {
			String changeUrl = setupChangePage(tc.getLocale());
			setForward(ce, changeUrl);
		} else if (buttonId.equals("button.cancel")) {
			setForward(ce, "/jsp/service/account_defaults_manage.jsp");
		}
	}

	private String setupChangePage(Locale locale) {
		String changeUrl = null;

		// Get the selected attribute from the add view
		DefaultExtendedTableModel attrTableModel = _view.getTableModel();
		// Only the first selected attribute is used, so a row must be selected before Add is
		// clicked; its value wraps the CustomWidget read below.
		DisplayableValue value = (DisplayableValue) attrTableModel.getSelectedObjects(0).get(0);

		// Get the display value
		CustomWidget widget = (CustomWidget) value.getValue();

		// Change view to be used
		AccountDefaultsChangeView view = null;
		// Create the correct change view based on widget type
		if (widget instanceof CustomTextEntry || widget instanceof CustomTextArea || widget instanceof AccountDefaultWidget) 
		{
			view = new AccountDefaultsChangeTextView(sessionWrapper, locale);
			changeUrl = "/jsp/service/account_defaults_change_text.jsp";
		} else {
			view = new AccountDefaultsChangeView(sessionWrapper, locale);
			changeUrl = "/jsp/service/account_defaults_change.jsp";
		}

		view.setServiceName(_view.getServiceName());
		view.setAttributeLabel(widget.getLabel());
		view.setWidget(widget);
		// The page is cleared before set() publishes the view, and the URL returned here becomes
		// the forward target in commandPerformed.
		view.clearPage();
		view.set();

		return changeUrl;
	}	
}
