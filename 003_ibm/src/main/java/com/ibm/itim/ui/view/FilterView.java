package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Represents a object used for the standard views.
 */
public abstract class FilterView {
	//	*****************************************************************************
	//	Static Constants & Variables
	public static final String URL = "/jsp/common/filter.jsp";

	public static final String SESSION_ID = "view_session_id";

	public static final String ID_FILTER_PAGENAME = "id_filter_pagename";

	public static final String ID_FILTER_MBOX = "id_filter_mbox";

	public static final String ID_FILTER_SEARCH_INFO = "id_filter_search_info";

	public static final String ID_FILTER_SEARCH_BY_LIST_MODEL = "id_filter_search_by_list_model";

	public static final String ID_FILTER_FIND_NAME = "OK_id_request_filter_target_search_name";

	public static final String ID_FILTER_FIND_LISTENER = "id_filter_find_listener";

	public static final String ID_FILTER_RESULTS = "id_filter_results";

	public static final String ID_FILTER_RESULTS_TABLE_MODEL = "id_filter_results_table_model";

	public static final String ID_FILTER_OK = "id_filter_ok";

	public static final String ID_FILTER_OK_LISTENER = "id_filter_ok_listener";

	public static final String ID_FILTER_CLOSE = "id_filter_close";

	public static final String ID_FILTER_CLOSE_LISTENER = "id_filter_close_listener";

	// Common ids shared by the filter views.
	public static final String ID_FILTER_BUTTON_CREATE = "id_filter_button_create";

	public static final String ID_FILTER_BUTTON_CHANGE = "id_filter_button_change";

	public static final String ID_FILTER_BUTTON_DELETE = "id_filter_button_delete";

	public static final String ID_FILTER_BUTTON_CHANGE_GLOBAL = "id_filter_button_change_global";

	public static final String ID_FILTER_CELL = "id_filter_cell";

	//	*****************************************************************************
	//	Member Variables
	//	*****************************************************************************
	/** @see Class constructor */
	protected SessionWrapper wrapper;

	/** @see Class constructor */
	protected Locale locale;

	//  Title for the filter
	protected String title;

	protected ITIMListener findListener;

	protected ITIMListener actionsListener;

	protected ITIMListener closeListener;

	protected ITIMListener okListener;

	protected String filterResultsText = "";

	protected List commandInfos = new ArrayList();

	protected List ccInfos = new ArrayList();

	protected ItimExtendedTableModel resultsTableModel = new ItimExtendedTableModel();

	protected TableModelMultiSelectionListener tableListener;

	// list model of the search-by choices
	protected DefaultExtendedListModel searchByListModel = new DefaultExtendedListModel();

	//	*****************************************************************************
	//	Constructor & Accessor Methods
	//	*****************************************************************************
	public FilterView(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		// The locale is read from the "browserLocale" session attribute and is null if it has not
		// been stored.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
	}

	public String getPageName() {
		return ID_FILTER_PAGENAME;
	}

	public String getTitle() {
		return title;
	}

	public abstract String getDescriptionKey();

	/*
	 *  Get the message box id.
	 */
	public String getMessageBoxId() {
		return ID_FILTER_MBOX;
	}

	// get the id of the search information panel.
	public String getSearchInfoId() {
		return ID_FILTER_SEARCH_INFO;
	}

	// get the search information labels
	public String getSearchInfoLabelKey() {
		return "SEARCH_INFORMATION";
	}

	// get the search by label.
	public String getSearchByLabelKey() {
		return "SEARCH_BY";
	}

	public String getSearchByListModelId() {
		return ID_FILTER_SEARCH_BY_LIST_MODEL;
	}

	public String getFindName() {
		return ID_FILTER_FIND_NAME;
	}

	// get the find button's label key
	public String getFindLabelKey() {
		return "FIND";
	}

	public String getFindListenerId() {
		return ID_FILTER_FIND_LISTENER;
	}

	// returns the title of the results section
	public abstract String getResultsTitle();

	public abstract String getResultsDescriptionKey();

	public String getFilterResultsId() {
		return ID_FILTER_RESULTS;
	}

	public String getFilterResultsText() {
		return filterResultsText;
	}

	public void setFilterResultsText(String searchRequestString, int numberFound) {
		// an empty search string is shown as a wildcard
		if (searchRequestString.length() == 0)
			searchRequestString = "*";

		// Example: 12 results for an empty search give the message arguments "12" and "*".
		filterResultsText = JspUtils.getText(locale, "RESULTS_FOUND_FOR", new Object[] { String.valueOf(numberFound), searchRequestString });

		// The page is looked up under the page name key; if it was already built, its text
		// component is updated directly, because the stored text alone would not reach a rendered
		// page.
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		if (page != null) {
			// the page already exists, so update the text of its results component
			WTextComponent txtComponent = (WTextComponent)page.findComponentById(getFilterResultsId());
			// Assumes the page contains a component with the results id; otherwise this throws
			// NullPointerException.
			txtComponent.setText(filterResultsText);
		}
	}

	public String getFilterResultsTableModelId() {
		return ID_FILTER_RESULTS_TABLE_MODEL;
	}

	public List getCommandInfos() {
		return commandInfos;
	}

	/**
	 * Returns "true" only for commands that are always enabled.
	 */
	public String isResultsTableCommandInfoEnabled(CommandInfo info) {
		boolean commandEnabled = false;

		// Only enable mode 0 yields "true"; every other mode yields "false". The result is a
		// string for use in the page markup.
		if (info.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS)
			commandEnabled = true;

		return String.valueOf(commandEnabled);
	}

	public List getColumnCustomizerInfos() {
		return ccInfos;
	}

	public String getOkId() {
		return ID_FILTER_OK;
	}

	public String getOkLabelKey() {
		return "OK";
	}

	public String getOkListenerId() {
		return ID_FILTER_OK_LISTENER;
	}

	/**
	 * Filter views are read-only.
	 */
	public boolean isReadOnly() {
		return true;
	}

	/*
	 * Get the id of the close button
	 */
	public String getCloseId() {
		return ID_FILTER_CLOSE;
	}

	/*
	 * Get the label key of the close button
	 */
	public String getCloseLabelKey() {
		return "CLOSE";
	}

	public String getCloseListenerId() {
		return ID_FILTER_CLOSE_LISTENER;
	}

	//	*****************************************************************************
	//	Other Method Section
	//	*****************************************************************************
	/**
	 * Sets the page data into the session.
	 */
	public void set() {
		// Data required by the filter interface
		wrapper.setAttribute(ID_FILTER_SEARCH_BY_LIST_MODEL, searchByListModel);
		wrapper.setAttribute(ID_FILTER_FIND_LISTENER, findListener);
		wrapper.setAttribute(ID_FILTER_RESULTS_TABLE_MODEL, resultsTableModel);
		wrapper.setAttribute(ID_FILTER_CLOSE_LISTENER, closeListener);
		wrapper.setAttribute(ID_FILTER_OK_LISTENER, okListener);

		// Need to set the commands.
		List cis = getCommandInfos();
		CommandInfo info;

		// register each command listener under its scoped id
		for (int i = 0; i < cis.size(); i++) {
			info = (CommandInfo)cis.get(i);
			// Each command is stored under its own listener id, so unset() must walk the same list
			// to clear them.
			wrapper.setAttribute(info.getCommandListenerId(), info.getCommandListener());
		}

		// register the link cell of each column customization
		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
		}

		// put the current view into session
		wrapper.setAttribute(SESSION_ID, this);

	}

	/**
	 * Used to unset the objects from the session
	 */
	public void unset() {
		// Data required by the filter interface
		wrapper.setAttribute(ID_FILTER_SEARCH_BY_LIST_MODEL, null);
		wrapper.setAttribute(ID_FILTER_FIND_LISTENER, null);
		wrapper.setAttribute(ID_FILTER_RESULTS_TABLE_MODEL, null);
		wrapper.setAttribute(ID_FILTER_CLOSE_LISTENER, null);
		wrapper.setAttribute(ID_FILTER_OK_LISTENER, null);

		// Need to unset the commands.
		List cis = getCommandInfos();
		CommandInfo info;

		// clear each command listener's scoped id
		for (int i = 0; i < cis.size(); i++) {
			info = (CommandInfo)cis.get(i);
			// Cleared with null values rather than removed, mirroring set(); commands added after
			// set() and removed before unset() are not cleared.
			wrapper.setAttribute(info.getCommandListenerId(), null);
		}

		// clear the link cell of each column customization
		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(), null);
		}

		// Removes the page stored under the page name, so the next filter display builds a fresh
		// page instead of reusing the old one.
		wrapper.removeAttribute(ID_FILTER_PAGENAME);

		// remove the current view from session
		wrapper.removeAttribute(SESSION_ID);
	}

}
