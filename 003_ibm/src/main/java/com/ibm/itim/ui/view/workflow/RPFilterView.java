/*
 * Sets up the filter page for recertification policies on top of FilterView's shared fields. It
 * fills in the title, the result columns, the search-by choices, the find, action and close
 * listeners, and four command buttons. A selection listener on the results model receives those
 * commands so it hears of row selection changes.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.workflow.RPFActionsListener;
import com.ibm.itim.ui.listener.workflow.RPFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.FilterView;

/**
 * <p>This class represents the Recertification Policy Filter View. It is a FilterView.</p>
 * 
 */
public class RPFilterView extends FilterView {
	
	/**
	 * the Constructor 
	 */
	public RPFilterView(SessionWrapper wrapper) {

		super(wrapper);
		
		String title1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
		String title2 = JspUtils.getPortfolio(locale, "MANAGE_RECERTIFICATION");
		String title3 = JspUtils.getTitle(locale, "REC_POL_FILTER");
		// Joins the two portfolio titles and the filter title into one arrowed title.
		title = JspUtils.getArrowed(locale, title1, title2, title3);
		
		resultsTableModel.addColumn(JspUtils.getText(locale, "REC_POL_NAME"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "DESCRIPTION"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICES"));   
		
		// Index 0 searches by policy and index 1 searches by service.
		searchByListModel.add(0, JspUtils.getText(locale, "REC_POL_RECERT_POLICY"));
		searchByListModel.add(1, JspUtils.getText(locale, "SERVICE"));
		
		findListener = new RPFilterFindListener(wrapper);
		actionsListener = new RPFActionsListener(wrapper);
        closeListener = TaskCloseListener.getInstance();

		// Create and change-global stay enabled at all times. Change needs exactly one selected
		// row, and delete needs at least one.
		CommandInfo createCommandInfo =
			new CommandInfo("id_filter_button_create", "CREATE", "id_filter_button_create",
			actionsListener, CommandInfo.MODE_ENABLE_ALWAYS);
		CommandInfo changeCommandInfo =
			new CommandInfo("id_filter_button_change", "CHANGE", "id_filter_button_change",
			actionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT);
		CommandInfo deleteCommandInfo =
			new CommandInfo("id_filter_button_delete", "DELETE", "id_filter_button_delete",
			actionsListener, CommandInfo.MODE_ENABLE_SELECTION);
		CommandInfo changeGlobalCommandInfo =
		    new CommandInfo("id_filter_button_change_global", 
		                    "REC_POL_CHANGE_GLOBAL", 
		            		"id_filter_button_change_global",
		            		actionsListener, 
		            		CommandInfo.MODE_ENABLE_ALWAYS);
		commandInfos.add(createCommandInfo);
		commandInfos.add(changeCommandInfo);
		commandInfos.add(deleteCommandInfo);
		commandInfos.add(changeGlobalCommandInfo);
		
		// column customizer
		ColumnCustomizerInfo ccInfo =
			new ColumnCustomizerInfo(
				"id_filter_cell",
				"1",
				new HyperlinkTableCell(actionsListener));
		// Result cells become hyperlinks that report to the same actions listener as the command
		// buttons.
		ccInfos.add(ccInfo);
		
		// tableModelListener 
		tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos);
		// The listener is built after all four commands are added to commandInfos, so it receives
		// the full list.
		resultsTableModel.addListSelectionListener(tableListener);

	}
	
	
	public String getDescriptionKey() {
		return "REC_POL_FILTER";
	}


	public String getResultsTitle() {
		return "REC_POL_FILTER_RESULTS";
	}
	
	
	/**
	 * Uses the same key as getResultsTitle.
	 */
	public String getResultsDescriptionKey() {
		return "REC_POL_FILTER_RESULTS";
	}


}
