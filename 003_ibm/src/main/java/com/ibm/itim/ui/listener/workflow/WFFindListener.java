package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.FilterFindListener;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.List;

/**
 * Search listener for the workflow filter page; the search itself and table filling are done here,
 * the rest in the parent class.
 */
public class WFFindListener extends FilterFindListener {

	private WFilterListenerHelper helper;

	/**
	 * Constructor of WFFindListener
	 * 
	 * @param wrapper an instance of SessionWrapper
	 */
	public WFFindListener(SessionWrapper wrapper) {

		super(wrapper);
		this.helper = new WFilterListenerHelper(wrapper);
	}

	/**
	 * @param searchInfo The value being searched
	 * @param searchBy The type of data to search by
	 * @return List to be added to the table model
	 */
	protected List find(String searchInfo, int searchBy) throws ITIMUIException {
		return this.helper.find(searchInfo, searchBy);
	}

	/**
	 * Sets up the table model contents. Retrieves the info for each entity it has found from the
	 * last search and adds it to the table model.
	 * 
	 * @param foundObjects the list of entities from last search
	 * @param tableModel the table model that has all the searchable information
	 */
	protected void loadTableModel(List foundObjects, ItimExtendedTableModel tableModel)
			throws ITIMUIException {

		Object[] row;
		Object foundObj;
		WorkflowDefinition wf;

		// Each row keeps the definition as its object, so a later selection returns
		// WorkflowDefinition instances and not the displayed text.
		for (int i = 0; i < foundObjects.size(); i++) {
			foundObj = foundObjects.get(i);
			wf = (WorkflowDefinition) foundObj;
			/* columns: name, description, services */
			row = new Object[3];
			// The order of the cells must match the table's columns: name, description, services.
			row[0] = wf.getName();
			row[1] = wf.getDescription();
			row[2] = getServiceListAsString(wf.getServices());
			tableModel.addRow(row, wf);
		}
	}
}
