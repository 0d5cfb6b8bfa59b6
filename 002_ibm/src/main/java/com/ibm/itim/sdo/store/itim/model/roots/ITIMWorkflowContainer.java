package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMWorkflowDefinition;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ITIMContainer class for a IBM Security Identity Manager workflow container.
 */
public class ITIMWorkflowContainer extends ITIMOrganizationContainer
{
	// Class name used when logging to the trace log.
	private static final String CLASS_NAME = ITIMWorkflowContainer.class.getName();
	
	// The logger used to write trace messages into the trace log.
	private static PDLogger traceLogger = JLogUtil.getTraceLogger(ITIMWorkflowContainer.class);
	
	// Workflow list
	private List processes;
	
	// Child container list
	private List children;

	/**
	 * Instantiates a new IBM Security Identity Manager workflow container for the specified container.
	 */
	public ITIMWorkflowContainer(OrganizationalContainer container) {
		// loadLists is left at the value the parent class sets.
		super(container);
	}

	/**
	 * Instantiates a new IBM Security Identity Manager workflow container for the specified container.
	 */
	public ITIMWorkflowContainer(OrganizationalContainer container, boolean loadLists) {
		super(container);
		this.loadLists = loadLists;
	}

	/**
	 * Returns the child containers of this container.
	 */
	@Override
	public SearchResults getChildren() throws SDOException {
		return super.getChildren();
	}
	
	/**
	 * Retrieves the custom workflow definitions located directly under this container.
	 */
	public SearchResults getWorkflowDefinition() throws SDOException {
		SearchResults results = null;

		try	{
			// Reset the process list to an empty collection.
			this.processes = new ArrayList();

			// Search the custom processes directly under this container
	    	CustomProcessSearch processSearch = new CustomProcessSearch();
	    	SearchParameters searchParms = new SearchParameters();
	    	searchParms.setScope(SearchParameters.ONELEVEL_SCOPE);

	    	OrganizationalContainerEntity container = new OrganizationalContainerEntity(this.container);
			// "(objectclass=*)" matches every entry, so all custom processes one level below this
			// container are returned, and the caller must close them.
			results = processSearch.searchByFilter(container.getLogicalNameContext(), "(objectclass=*)", searchParms);
		} catch (ObjectNotFoundException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowDefinition", ex);
			// results is still null if searchByFilter throws, so a missing container gives a null
			// return.
			if (results != null) {
				results.close();
			}
		} catch (ModelCommunicationException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowDefinition", ex);
			if (results != null) {
				results.close();
			}
			throw new SDOException(ex.getMessage(), ex);
		}

		return results;
	}

	/**
	 * Stores the workflow definition list when list loading is enabled.
	 */
	public void setWorkflowDefinition(List items) throws SDOException {
		// Save the process definition items only if loadLists is true.
		if (this.loadLists) {
			this.processes = items;
		}
	}	
	
	/**
	 * Creates a new instance of a workflow definition
	 */
	public ITIMWorkflowDefinition createWorkflowDefinition() throws SDOException
	{
		return new ITIMWorkflowDefinition();
	}

	/**
	 * Returns a new ITIMWorkflowContainer instance based on the input container.
	 */
	@Override
	protected Object createContainer(OrganizationalContainer container)
	{
		// Unlike the other containers, loadLists is not passed on here, so child workflow
		// containers use the default flag from the parent class.
		return new ITIMWorkflowContainer(container);
	}

}
