package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.AccountDefaultWidget;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordEntry;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordPopupEntry;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.AccountDefaultsAddView;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeView;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Handles command events for the buttons and links on the Service account
 * defaults manage table.
 */
public class AccountDefaultsManageTableListener extends ITIMListener
{
	private static final String copyright =
		"Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 " +
		"The source code for this program is not published or " +
		"otherwise divested of its trade secrets, " +
		"irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(
		AccountDefaultsManageTableListener.class.getPackage().getName());

	private AccountDefaultsManageView _view;
	
	/**
	 * Creates a new instance of the AccountDefaultsManageTableListener.
	 */
	public AccountDefaultsManageTableListener(AccountDefaultsManageView view)
	{
		super();
		// The manage view supplies the service name and table model for every action, so it must
		// be the view whose page holds these buttons.
		_view = view;
    }

	/**
	 * Sets the event forward depending on which button or link was pressed.
	 * 
	 * @param ce	the command event
	 */
	public void commandPerformed(CommandEvent ce)
	{
		// The base class runs first so sessionWrapper and the forward helpers are ready before any
		// branch uses them.
		super.commandPerformed(ce);
		
		TriggerContext tc = ce.getTriggerContext();	
		Locale locale = tc.getLocale();
		Object source = ce.getSource();

		if (source instanceof WButton)
		{
			String buttonId = ((WButton) source).getID();
			
			logger.finest("Command performed, button id: " + buttonId);
			
			// Button ids are matched by exact string; an id that matches none of these leaves the
			// forward unset.
			if (buttonId.equals("button.add"))
			{
				setupAddPage(locale);
				setForward(ce, "/jsp/service/account_defaults_add.jsp");
			}
			else if (buttonId.equals("button.change"))
			{
				String forwardUrl = handleChangeButton(locale);
				setForward(ce, forwardUrl);
			}
			else if (buttonId.equals("button.remove"))
			{
				// Remove sets no forward, so the same page is shown again with the rows already
				// gone.
				removeSelectedDefaults(tc);
			}
		}
		else if (source instanceof WHyperlink)
		{
			// Any hyperlink on this table is taken as a change link for one row.
			String forwardUrl = handleChangeLink(locale, (WHyperlink) source);
			setForward(ce, forwardUrl);
		}
	}
	
	/**
	 * Gets the widget list of widgets that are in the form but do not have
	 * defaults assigned to them. 
	 * 
	 * @return 	the list of widgets that don't have defaults
	 */
	private List getWidgetsWithoutDefaults()
	{
		// Both session attributes are stored by the select-service listener; if either is missing
		// this fails with a null pointer.
		AccountDefaults defaults = (AccountDefaults) sessionWrapper.getAttribute(
			"account_defaults");
		Map widgetMap = (Map) sessionWrapper.getAttribute(
			"map.name_to_form_element");
		List widgetList = new ArrayList();
		
		// walk the list of widget names
		Iterator it = widgetMap.keySet().iterator();
		while (it.hasNext())
		{
			String name = (String) it.next();

			// get all widgets that don't already have values
			if (! defaults.isDefaultDefined(name))
			{
				// remove password attributes - we don't allow setting defaults on them
				Object widget = widgetMap.get(name);
				// Password widgets never offer a default, so they are left out of the add list as
				// well as the manage list.
				if (! (widget instanceof CustomPasswordEntry) &&
					! (widget instanceof CustomPasswordPopupEntry))
				{
					widgetList.add(widgetMap.get(name));
				}
			}
		}
	
		// sort the list by widget label
		Collections.sort(widgetList, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				CustomWidget widget1 = (CustomWidget) o1;
				CustomWidget widget2 = (CustomWidget) o2;
				
				// Sorting assumes every widget has a non-null label; a null label throws here.
				return widget1.getLabel().compareTo(widget2.getLabel());
			}
		});

		return widgetList;
	}
	
	/**
	 * Setup for the add page. This creates the reduced table and then sets the
	 * AddView. 
	 * 
	 * @param locale	the locale
	 */
	private void setupAddPage(Locale locale)
	{
    	// This list is computed from the session at each click, so defaults removed earlier in the
    	// session show up again as addable.
    	List widgetsWithoutDefaultsList = getWidgetsWithoutDefaults();
		
		// create the AddView and save it
		AccountDefaultsAddView view = new AccountDefaultsAddView(sessionWrapper, locale);
		view.setServiceName(_view.getService().getName());
		view.appendToAttributeTableModel(widgetsWithoutDefaultsList);
		
		// clear the page components before storing the view
		view.clearPage();
		// Storing the view in the session is the last step, so the page renders from a fully set
		// up view.
		view.set();
	}

	/**
	 * Gets the account defaults change page name.
	 * 
	 * @param	locale	The locale
	 * @return	the url to display
	 */	
	private String handleChangeButton(Locale locale)
	{
		// get the selected value from the table
		DefaultExtendedTableModel attrTableModel = _view.getTableModel();
		// Takes only the first selected row; if nothing is selected, get(0) throws.
		DisplayableValue value = (DisplayableValue)
			attrTableModel.getSelectedObjects(0).get(0);
		CustomWidget widget = (CustomWidget) value.getValue();

		// setup the correct change page
		return setupChangePage(locale, widget);
	}
	
	/**
	 * Gets the account defaults change page name.
	 * 
	 * @param	locale	The locale
	 * @param	link	the hyperlink that was clicked
	 * @return	the url to display
	 */	
	private String handleChangeLink(Locale locale, WHyperlink link)
	{
		// The link description carries the model row index as a decimal string; any other text
		// throws NumberFormatException.
		int clickedRow = Integer.parseInt(link.getDescription());

		// get the clicked on value from the table
		DefaultExtendedTableModel attrTableModel = _view.getTableModel();
		DisplayableValue value = (DisplayableValue)
			attrTableModel.getValueAt(clickedRow, _view.getAttributeColumnIndex());
		CustomWidget widget = (CustomWidget) value.getValue();
		
		// setup the correct change page
		return setupChangePage(locale, widget);
	}
	
	/**
	 * Sets up the correct change page based on the widget specified.
	 * 
	 * @param	locale	the locale
	 * @param	widget	the widget
	 * @return	the url to display
  	 */
	private String setupChangePage(Locale locale, CustomWidget widget)
	{
    	// depending on the widget type, initialize the correct page and return its
    	// name so the proper page will be forwarded to
		String changeUrl = null;
    	AccountDefaultsChangeView view = null;
    	// Free-text widgets and plain default widgets get the text editor page; every other widget
    	// type gets the generic change page.
    	if (widget instanceof CustomTextEntry ||
    		widget instanceof CustomTextArea  ||
    		widget instanceof AccountDefaultWidget)
    	{
			view = new AccountDefaultsChangeTextView(sessionWrapper, locale);
			changeUrl = "/jsp/service/account_defaults_change_text.jsp";
    	}
    	else
    	{
			view = new AccountDefaultsChangeView(sessionWrapper, locale);
			changeUrl = "/jsp/service/account_defaults_change.jsp";
    	}

    	// create the ChangeView, set the selected attribute and save it
		view.setServiceName(_view.getService().getName());		    	
		view.setAttributeLabel(widget.getLabel());
		view.setWidget(widget);

		// clear the page components before storing the view
		view.clearPage();
		view.set();
		return changeUrl;
	}
	
	/**
	 * Removes all selected account defaults.
	 */
	private void removeSelectedDefaults(TriggerContext tc)
	{
		// get the defaults model and the tables model
		AccountDefaults defaults = (AccountDefaults) sessionWrapper.getAttribute(
			"account_defaults");
		DefaultExtendedTableModel tableModel = _view.getTableModel();
		
		// have to remove default and table row
		int[] selectedRows = tableModel.getSelectedModelRows();
		
		// Each removal moves the later rows up one place, so each stored index is reduced by the
		// count already removed. For selected rows 2 and 5, the second removal hits row 5 - 1 = 4.
		// This holds only if the indices come in ascending order.
		for (int i = 0, rowsRemoved = 0; i < selectedRows.length; i++, rowsRemoved++)
		{
			// each removal shifts the following rows up by one

			// remove the account default via the account defaults model
			DisplayableValue value = (DisplayableValue) tableModel.getValueAt(
				(selectedRows[i] - rowsRemoved), _view.getAttributeColumnIndex());
			CustomWidget widget = (CustomWidget) value.getValue();
			// The default is removed before the table row, so that row can still be read to find
			// the widget name.
			defaults.removeDefault(widget.getName());
			
			// remove the row from the tables model
			tableModel.removeRow(selectedRows[i] - rowsRemoved);
			
			logger.finest("Removed account default: " + widget.getName());
		}
		
		// clear the selection and disable the buttons
		tableModel.clearSelection(tc);
		// Nothing stays selected after removal, so change and remove start disabled until a new
		// selection.
		AWPage page = (AWPage) sessionWrapper.getAttribute(_view.getPageName());
    	WButton changeButton = (WButton) page.findComponentById("button.change");
    	WButton removeButton = (WButton) page.findComponentById("button.remove");
    	
		changeButton.setEnabled(false);
		removeButton.setEnabled(false);
	}
}
