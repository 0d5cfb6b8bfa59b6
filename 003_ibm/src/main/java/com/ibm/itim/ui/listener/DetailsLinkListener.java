package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

/**
 * <p>
 * This class is an abstract class used by details link listeners to store instance variables common for all details listeners.
 * </p>
 */
abstract public class DetailsLinkListener extends ITIMListener {

	/**
	 * The Task Group key. This is used for broadcast to fire a menu item.
	 */
	protected String taskGroupKey = null;
	/**
	 * The Task key. The Task key is used in broadcast mechanism to find
	 * an action in the Task Group.
	 */
	protected String taskNameKey = null;

	/**
	 * The URL to the page to ultimately return from details. This is usually the search result page.
	 */
	protected String prevUrl = null;

	/**
	 * Gives details listeners access to table model.
	 */
	protected DefaultExtendedTableModel tableModel = null;

	/** Creates the listener.
	 * @param taskGroupKey the task group
	 * @param taskNameKey the task
	 * @param prevUrl the URL to the page that the user was returned to at the completion of the search.
	 * @param tableModel details listeners access details table
	 */
	public DetailsLinkListener(String taskGroupKey, String taskNameKey, String prevUrl, DefaultExtendedTableModel tableModel) {
		// Stores the shared details state; the constructor leaves the model factory unset.
		this.taskGroupKey = taskGroupKey;
		this.taskNameKey = taskNameKey;
		this.prevUrl = prevUrl;
		this.tableModel = tableModel;
	}

	/** Creates the listener.
	 * @param modelFactory the model factory.
	 * @param taskGroupKey the task group
	 * @param taskNameKey the task
	 * @param prevUrl the URL to the page that the user was returned to at the completion of the search.
	 * @param tableModel details listeners access details table
	 */
	public DetailsLinkListener(AbstractITIMManagerFactory modelFactory, String taskGroupKey, String taskNameKey, String prevUrl, DefaultExtendedTableModel tableModel) {
		// Only this constructor passes a model factory to the superclass.
		super(modelFactory);
		this.taskGroupKey = taskGroupKey;
		this.taskNameKey = taskNameKey;
		this.prevUrl = prevUrl;
		this.tableModel = tableModel;
	}

}
