package com.ibm.itim.ui.listener;

import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcc.portfolio.WccPortfolioNode;
import com.ibm.psw.wcc.taskbar.WccAllTasksButton;
import com.ibm.psw.wcc.taskbar.WccTaskButtonRow;
import com.ibm.psw.wcl.components.tree.IExtendedTreeModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Updates taskbar whenever task is launched.
 */
public class TaskbarRefreshListener implements PropertyChangeListener {

	/**
	 * Marks the taskbar dirty when the all-tasks button changes or a portfolio leaf is selected.
	 */
	private WccTaskButtonRow _buttonRow;
	private Map _contextPortfolioNodeMap;

	public TaskbarRefreshListener(CctConsole console) {

		// Get taskbar refs and register for changes of the all tasks button
		_buttonRow = console.getConsoleTaskbar().getTaskButtonRow();
		// Child 0 of the taskbar's left container is assumed to be the all-tasks button; any other
		// component there causes a ClassCastException.
		WccAllTasksButton allTasksButton = (WccAllTasksButton) console.getConsoleTaskbar().getLeftContainer().getChildComponent(0);
		allTasksButton.addPropertyChangeListener(this);

		// Create map of task context to associated portfolio node for use when
		// processing actions
		_contextPortfolioNodeMap = new HashMap();
		WccPortfolio portfolio = console.getConsolePortfolio();

		IExtendedTreeModel treeModel = portfolio.getModel();
		WccPortfolioNode rootNode = (WccPortfolioNode) treeModel.getRoot();

		populateNodeMap(treeModel, rootNode);

		// Register for portfolio selection changes.
		portfolio.addPropertyChangeListener("SELECTION_PROPERTY", this);
	}

	/**
	 * Recursively builds map of Portfolio node contexts to their nodes. This is
	 * used when a node is selected as the result of user action on the portfolio
	 *
	 * @param treeModel
	 * @param parentNode
	 */
	private void populateNodeMap(IExtendedTreeModel treeModel, WccPortfolioNode parentNode) {
		int childCount = treeModel.getChildCount(parentNode);
		for (int i = 0; i < childCount; i++) {
			WccPortfolioNode node = (WccPortfolioNode) treeModel.getChild(parentNode, i);
			// Keyed by context; two nodes with equal contexts keep only the last one visited.
			_contextPortfolioNodeMap.put(node.getContext(), node);
			if (!node.isLeaf()) {
				populateNodeMap(treeModel, node);
			}
		}
	}

	/**
	 * Forces taskbar to recalculate itself from scratch
	 */
	private void refresh() {
		this._buttonRow.setDirty(true);
	}
	/**
	 * Handle property change event by filtering on those that are interesting,
	 * then taking the specific action. Interesting events are limited to tasks
	 * being launched.
	 *
	 * @param evt
	 *          PropertyChangeEvent
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		if (evt.getSource() instanceof WccPortfolio) {
			// Filter on event that signal leaf node selection, i.e. a task was
			// launched from portfolio
			WccPortfolioNode node = (WccPortfolioNode) _contextPortfolioNodeMap.get(evt.getNewValue());
			// Selecting a folder does not launch a task, so only leaf selections refresh the
			// taskbar.
			if (node.isLeaf()) {
				this.refresh();
			}
		} else {
			// Change of the all tasks button
			this.refresh();
		}
	}
}
