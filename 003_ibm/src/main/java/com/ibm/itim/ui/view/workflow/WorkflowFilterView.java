/*
 * Sets up the search-and-list screen for account request workflows on top of the inherited filter
 * view. It builds a localized breadcrumb title, three result columns and two search-by choices,
 * and wires in find, action and close listeners. It registers four command buttons, each with its
 * own rule for when it is enabled, and turns one column into hyperlinks. A selection listener over
 * the results model receives the same command list, so row selection changes reach the button
 * rules. Construction order matters: the action listener must exist before the commands and the
 * hyperlink cell that take it.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.workflow.WFActionsListener;
import com.ibm.itim.ui.listener.workflow.WFFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.FilterView;

public class WorkflowFilterView extends FilterView {

    public WorkflowFilterView(SessionWrapper session) {

        super(session);
        String title1_ = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
        String title2_ = JspUtils.getPortfolio(locale,	"MANAGE_ACCOUNT_REQUEST_WORKFLOWS");

        // The two portfolio strings are joined into one arrowed title, with the design-workflow
        // text first and the manage-account-request-workflows text second.
        title = JspUtils.getArrowed(locale, title1_, title2_);
        resultsTableModel.addColumn(JspUtils.getText(locale, "WF_NAME_LABEL"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "DESCRIPTION"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICES"));
        // The search-by choices are inserted at fixed positions 0 and 1, so the workflow choice
        // comes first and the service choice second.
        searchByListModel.add(0, JspUtils.getText(locale, "WORKFLOW"));
        searchByListModel.add(1, JspUtils.getText(locale, "SERVICE"));
        findListener = new WFFindListener(session);

        actionsListener = new WFActionsListener(session);
        closeListener = TaskCloseListener.getInstance();

		{
            // The mode constants set when each button is active: create and change-global are
            // always enabled, change only for a single selected row, and delete for any selection.
            // All four send their events to the same actions listener.
            CommandInfo createCommandInfo_ = new CommandInfo("id_filter_button_create", "CREATE", "id_filter_button_create", actionsListener, CommandInfo.MODE_ENABLE_ALWAYS);
            CommandInfo changeCommandInfo_ = new CommandInfo("id_filter_button_change", "CHANGE", "id_filter_button_change", actionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT);
            CommandInfo deleteCommandInfo_ = new CommandInfo("id_filter_button_delete", "DELETE", "id_filter_button_delete", actionsListener, CommandInfo.MODE_ENABLE_SELECTION);
            CommandInfo changeGlobalCommandInfo_ = new CommandInfo("id_filter_button_change_global", "WF_CHANGE_GLOBAL_BUTTON", "id_filter_button_change_global", actionsListener, CommandInfo.MODE_ENABLE_ALWAYS);

            commandInfos.add(createCommandInfo_);
            commandInfos.add(changeCommandInfo_);
            commandInfos.add(deleteCommandInfo_);
            commandInfos.add(changeGlobalCommandInfo_);
		}

        // The cell customizer is keyed by the string "1", and its hyperlink clicks go to the same
        // actions listener as the buttons.
        ColumnCustomizerInfo ccInfo = new ColumnCustomizerInfo("id_filter_cell", "1", new HyperlinkTableCell(actionsListener));
        ccInfos.add(ccInfo);
        // This listener is built only after all four commands are in the list it receives, so
        // every command takes part in selection-based enabling.
        tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos);
        resultsTableModel.addListSelectionListener(tableListener);
    }

    /**
     * These three methods return key strings as they stand, while the constructor resolves its
     * text through the locale.
     */
    public String getDescriptionKey() {
        return "WF_WORKFLOW";
    }

    public String getResultsTitle() {
        return "WF_ACCOUNT_REQUEST_WORKFLOWS";
    }

    public String getResultsDescriptionKey() {
        return "WFI_WORKFLOW";
    }

}
